/*
 * Defines the forgot-password screen's single remote step, a username check, whose result comes
 * back as a failure, a success or a redirect to account activation.
 */
package zalverio.com.account.contract;

import zalverio.com.api.data.response.account.CheckSnsUsername;

public interface ForgetPwdContract {

    interface View extends zalverio.com.baseui.base.BaseView {

        void checkSnsUsernameFail(Exception e);

        void checkSnsUsernameSuccess(CheckSnsUsername response);

        void loginFailToActive();

        void toAcitvieAccount();
    }

    interface Presenter extends zalverio.com.baseui.base.BasePresenter {

        void checkSnsUsername(String inputPhone, boolean b);
    }
}
