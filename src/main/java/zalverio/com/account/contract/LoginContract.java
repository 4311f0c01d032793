/*
 * Defines the login screen's calls and their View callbacks: password login, a username check read
 * from an input widget, user-info fetching and revoking a pending account log-off.
 */
package zalverio.com.account.contract;

import com.zalverio.widget.ClearEditText;

import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.baseui.base.BasePresenter;

public interface LoginContract {

    interface View extends zalverio.com.baseui.base.BaseView {

        /**
         * isCheckedActive is the value the presenter received, handed back so the screen knows
         * which kind of check produced the result.
         */
        void checkSnsUsernameSuccess(zalverio.com.api.data.response.account.CheckSnsUsername checkResult, int isCheckedActive);

        void getUserInfoFail(Exception e);

        void getUserInfoSuccess(zalverio.com.api.data.response.account.User response);

        void loginFailToActive();

        void showAccount();

        void showPwdErr();

        void toAcitvieAccount();

        void showLogOffFrozen();

        void revokeLogOffSuccess();

        void revokeLogOffFailure(Exception e);
    }

    interface Presenter extends BasePresenter {

        void checkSnsUsername(ClearEditText latestInputTextView, int isCheckedActive);

        void checkName(String inputstr1, int isCheckedActive);

        void login(LoginParams params);

        void getUserInfo();

        void revokeLogOff(String username);
    }
}
