/*
 * Defines the registration screen's calls: checking whether a mobile number is registered,
 * checking a username read from an input widget, name checks and user-info fetching. The View
 * callbacks route the outcome to activation, to login or to an error path.
 */
package zalverio.com.account.contract;

import com.zalverio.widget.ClearEditText;

import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.baseui.base.BasePresenter;

public interface RegisterContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        void checkMobileFail(Exception e);

        void checkMobileRegister(boolean isRegister);

        void checkMobileSuccess(CheckMobile response, boolean isRegister);

        void checkSnsUsernameSuccess(zalverio.com.api.data.response.account.CheckSnsUsername check, int isCheckedActive);

        void getUserInfoFail(Exception e);

        void getUserInfoSuccess(zalverio.com.api.data.response.account.User response);

        void loginFailToActive();

        void toAcitvieAccount();

        void toLoginAccount();
    }

    interface Presenter extends BasePresenter {
        /**
         * isRegister is also a parameter of the view's checkMobileSuccess, so an implementation
         * can hand the caller's flag back with the result.
         */
        void checkMobile(String mobile, int area_code, boolean isRegister);

        /**
         * This overload adds isCheckedLogin to the isCheckedActive and area_code arguments of the one
         * below.
         */
        void checkSnsUsername(ClearEditText latestInputTextView, int isCheckedActive, int area_code, int isCheckedLogin);

        void checkSnsUsername(ClearEditText latestInputTextView, int isCheckedActive, int area_code);

        void getUserInfo();

        /**
         * Takes the username as a plain string, unlike the widget-based checkSnsUsername
         * overloads.
         */
        void checkName(String sns_username, int isCheckedActive);
    }
}
