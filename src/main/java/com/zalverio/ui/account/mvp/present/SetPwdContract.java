/*
 * Contract for the password-setting step. It covers registration, password reset, account
 * activation, third-party binding, login and profile fetch. Each presenter method has a success
 * callback and a failure callback on the view.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.RegisterParams;
import com.base.basesdk.data.param.ResetPwdParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.data.response.Login;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface SetPwdContract {

    interface View extends BaseView {

        /**
         * Registration reports a Login response, while loginSuccess and bindUserSuccess report a
         * UserEntity.
         */
        void registerSuccess(Login result);

        void registerFail(Exception e);

        void resetPwdSuccess(CommonMessage result);

        void resetPwdFail(Exception e);

        void activateAccountSuccess(CommonMessage result);

        void bindUserSuccess(UserEntity result);

        void bindUserFail(Exception e);

        void loginSuccess(UserEntity login);

        void loginFail(Exception e);

        void getUserInfoSuccess(User user);

        void getUserInfoFail(Exception e);

        /**
         * Failure callback for activateAccount, declared apart from activateAccountSuccess.
         */
        void activateAccountFail(Exception e);
    }

    interface Presenter extends BasePresenter {

        void resetPwd(ResetPwdParams params);

        void register(RegisterParams params);

        /**
         * Takes the same ResetPwdParams type as resetPwd.
         */
        void activateAccount(ResetPwdParams params);

        void bindThirdAccount(BindUserParams params);

        void login(LoginParams params);

        void getUserInfo();
    }
}
