/*
 * Contract for the login screen: login, fetching the user profile, checking an SNS username and
 * sending an SMS code. Each has a view callback for success, and most also have one for failure.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface LoginContract {

    interface View extends BaseView {
        void loginSuccess(UserEntity login);

        void loginFail(Exception e);

        /**
         * LoginPresenter calls this when the server answers login with the EmptyPassword code.
         */
        void loginFailToActive();

        void getUserInfoSuccess(User user);

        void getUserInfoFail(Exception e);

        void checkSnsUsernameSuccess(CheckSnsUsername user);

        void sendSMSSuccess(SendSMS sms);

        void sendSMSFail(Exception e);

    }

    interface Presenter extends BasePresenter {
        void login(LoginParams params);

        void getUserInfo();

        void checkSnsUsername(String user_name);

        void sendSMS(SendSMSParams params);

    }
}
