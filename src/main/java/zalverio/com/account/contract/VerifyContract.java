/*
 * Defines the verification-code screen's server calls: binding a mobile number, phone login,
 * registration and revoking a log-off, with callbacks for the bind, user-info and log-off
 * outcomes.
 */
package zalverio.com.account.contract;

import zalverio.com.api.data.param.account.PhoneLoginParams;
import zalverio.com.api.data.param.account.RegisterParams;
import zalverio.com.api.data.param.account.bindMobileParams;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.baseui.base.BasePresenter;

public interface VerifyContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        void bindMobileFail(Exception e);

        void bindMobileSuccess(BindMobile response);

        void getUserInfoFail(Exception e);

        void getUserInfoSuccess(zalverio.com.api.data.response.account.User response);

        /**
         * The same three log-off callbacks appear on the login screen's View.
         */
        void showLogOffFrozen();

        void revokeLogOffSuccess();

        void revokeLogOffFailure(Exception e);
    }

    interface Presenter extends BasePresenter {


        void bindMobile(bindMobileParams params);

        void phoneLogin(PhoneLoginParams params);

        void register(RegisterParams params);

        /**
         * Keyed by phone number here, while LoginContract.revokeLogOff takes a username.
         */
        void revokeLogOff(String phone);
    }
}
