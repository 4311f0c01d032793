package zalverio.com.account.contract;

import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSnsUsername;

/**
 * Contract for the phone-entry screen. checkMobile takes the country code alongside the number,
 * checkSnsUsername the caller's from-where code.
 */
public interface PhoneContract {

    interface View extends zalverio.com.baseui.base.BaseView {
        void checkMobileFail(Exception e);

        void loginFailToActive();

        void showAccount();

        void sendVerifySMS();

        void checkMobileSuccess(CheckMobile response);

        void toAcitvieAccount();

        void checkSnsUsernameSuccess(CheckSnsUsername response);
    }

    interface Presenter extends zalverio.com.baseui.base.BasePresenter {
        void checkMobile(String mobile, int area_code);

        void checkSnsUsername(String sns_username, boolean is_auto, int from_where);
    }
}
