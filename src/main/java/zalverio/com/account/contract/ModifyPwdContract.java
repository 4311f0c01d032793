/*
 * Defines a password-change call from the screen to its presenter, answered by a success or
 * failure callback.
 */
package zalverio.com.account.contract;

import zalverio.com.api.data.response.account.CommonMessage;

public interface ModifyPwdContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        void modifyPasswordFail(Exception e);

        void modifyPasswordSuccess(CommonMessage response);
    }

    interface Presenter extends zalverio.com.baseui.base.BasePresenter {
        void modifyPassword(String newPassword, String oldPassword);
    }
}
