/*
 * Pairs the presenter calls that send and check SMS verification codes with the view callbacks
 * they report to. fromWhere and type travel with each request so the view's result callback can
 * tell which flow issued it.
 */
package zalverio.com.account.utils;

import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface SMS_Contract {
    interface Presenter extends BasePresenter {
        void sendSMS(SendSMSParams params, int fromWhere);
        void checkSMSCode(String phone, int country_code, String code, String type);

    }
    interface View extends BaseView {
        void sendSMSSuccess(SendSMS data, int fromWhere);
        void sendSMSFail(Exception error);
        void showMessageNext(int fromWhere);
        void checkSMSCode_Success(CheckSMSCode data, String type);
        void checkSMSCode_Fail(Exception error);



    }
}
