/*
 * Contract for the phone-number step: checking a mobile number for a platform, sending an SMS code
 * and checking an SNS username. All three have success callbacks, and the first two also have
 * failure callbacks.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.response.CheckMobile;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface PhoneContract {

    interface View extends BaseView {


        void checkMobileSuccess(CheckMobile mobile);

        /**
         * PhonePresenter calls this when checkMobile fails with the EmptyPassword code.
         */
        void loginFailToActive();

        void checkMobileFail(Exception e);


        void checkSnsUsernameSuccess(CheckSnsUsername user);

        void sendSMSSuccess(SendSMS sms);

        void sendSMSFail(Exception e);

    }

    interface Presenter extends BasePresenter {

        void checkMobile(String mobile, int platform);

        void sendSMS(SendSMSParams params);

        void checkSnsUsername(String user_name);
    }
}
