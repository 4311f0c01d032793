/*
 * Declares the screen and presenter roles for binding a third-party sign-in to an account.
 * BindUserPresenter below implements Presenter and drives View through SMS sending, the bind
 * request and the follow-up user-info fetch.
 */
package zalverio.com.account.contract;

import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BasePresenter;

public interface BindUserContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        /**
         * onConfirmClick consults this before the remote username check; a false result skips that
         * check without any message.
         */
        boolean checkHttp();

        void dismissMessage();

        void getUserInfoFail(Exception e);

        void getUserInfoSuccess(zalverio.com.api.data.response.account.User response);

        void sendSMSFail(Exception e);

        void sendSMSSuccess(SendSMS response);

        /**
         * Paired with dismissMessage: bind calls this first and dismissMessage last, in the same
         * call.
         */
        void showloginDialog();

        void toAcitvieAccount();

        void loginFailToActive();
    }

    interface Presenter extends BasePresenter {

        void checkSnsUsername(zalverio.com.api.data.response.account.User mCurrentUser, String username, String pwd, String mCurrentSNSType, boolean isAutoCheck);

        void bindThirdAccount(BindUserParams params);

        void sendSMS(SendSMSParams params);

        void onConfirmClick(User currentUser, String username, String pwd, String snsType);
    }
}
