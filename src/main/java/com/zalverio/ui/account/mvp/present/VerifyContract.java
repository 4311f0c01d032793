/*
 * Contract for SMS verification: sending a code, binding a mobile number and checking the code the
 * user entered. Each of these is reported back through its own view callbacks.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.param.SMSCodeParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.param.bindMobileParams;
import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.CheckSMSCode;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface VerifyContract {

    interface View extends BaseView {
        /**
         * Success carries a CheckSMSCode, the response type that matches checkSMSCode.
         */
        void Success(CheckSMSCode result);

        void sendSMSSuccess(SendSMS result);

        void sendSMSFail(Exception e);

        void bindMobileSuccess(BindMobile result);

        void bindMobileFail(Exception e);

        void Fail(Exception e);
    }

    interface Presenter extends BasePresenter {

        void sendSMS(SendSMSParams params);

        void bindMobile(bindMobileParams params);

        void checkSMSCode(SMSCodeParams params);
    }
}
