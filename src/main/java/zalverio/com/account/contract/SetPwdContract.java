/*
 * Defines the set-password screen's server calls: resetting a password, activating an account,
 * binding a third-party account and logging in, with callbacks that report each outcome.
 */
package zalverio.com.account.contract;

import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.ResetPwdParams;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.baseui.base.BasePresenter;

public interface SetPwdContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        void activateAccountFail(Exception e);

        void activateAccountSuccess(CommonMessage response);

        void getUserInfoFail(Exception e);

        void getUserInfoSuccess(zalverio.com.api.data.response.account.User response);

        void resetPwdFail(Exception e);

        void resetPwdSuccess(CommonMessage response);

        /**
         * Receives a UserEntity, not the User passed to getUserInfoSuccess.
         */
        void bindUserSuccess(zalverio.com.api.data.response.account.UserEntity response);
    }

    interface Presenter extends BasePresenter {

        /**
         * resetPwd and activateAccount take the same ResetPwdParams type; the view reports each
         * through its own success and failure callbacks.
         */
        void resetPwd(ResetPwdParams params);

        void activateAccount(ResetPwdParams params);

        void bindThirdAccount(BindUserParams params);

        void login(LoginParams params);
    }
}
