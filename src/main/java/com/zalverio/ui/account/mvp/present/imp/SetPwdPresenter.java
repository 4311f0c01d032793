/*
 * Backs the password-setting screen with six AccountApiWrapper requests: register, resetPwd,
 * activateAccount, bindThirdAccount, login and getUserInfo. Each one subscribes an anonymous
 * SimpleCommonCallBack built with the inherited mCompositeSubscription. It forwards success and
 * failure to the matching SetPwdContract.View methods and adds its Subscription to that composite.
 * The requests do not chain, so this class imposes no order between them.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.RegisterParams;
import com.base.basesdk.data.param.ResetPwdParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.data.response.Login;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ui.account.mvp.present.SetPwdContract;

import rx.Subscription;

public class SetPwdPresenter extends BaseCommonPresenter<SetPwdContract.View> implements SetPwdContract.Presenter {

    public SetPwdPresenter(SetPwdContract.View view) {
        super(view);
    }

    @Override
    public void register(RegisterParams params) {
        // Registration success delivers a Login response, not a UserEntity. There is no HTTP-code
        // override, so server codes get no special toast here.
        Subscription subscription = AccountApiWrapper.getInstance().register(params)
                .subscribe(new SimpleCommonCallBack<Login>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.registerFail(e);
                    }

                    @Override
                    public void onCallNext(Login login) {
                        view.registerSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void resetPwd(ResetPwdParams params) {
        // Reset success returns the server's CommonMessage to resetPwdSuccess; failures go to
        // resetPwdFail unchanged.
        Subscription subscription = AccountApiWrapper.getInstance().resetPwd(params)
                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.resetPwdFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage result) {
                        view.resetPwdSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void activateAccount(ResetPwdParams params) {
        // Takes ResetPwdParams, the same type as resetPwd, but calls activateAccount on the API.
        Subscription subscription = AccountApiWrapper.getInstance().activateAccount(params)
                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {

                    }

                    @Override
                    public void onCallError(Exception e) {
                        // The exception goes to activateAccountFail unchanged.
                        view.activateAccountFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage result) {
                        view.activateAccountSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void bindThirdAccount(BindUserParams params) {
        // Sends the same request as BindUserPresenter.bindThirdAccount, but without its error-code
        // toasts. Results go to bindUserSuccess and bindUserFail.
        Subscription subscription = AccountApiWrapper.getInstance().bindThirdAccount(params)
                .subscribe(new SimpleCommonCallBack<UserEntity>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.bindUserFail(e);
                    }

                    @Override
                    public void onCallNext(UserEntity login) {
                        view.bindUserSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void login(LoginParams params) {
        Subscription subscription = AccountApiWrapper.getInstance().login(params)
                .subscribe(new SimpleCommonCallBack<UserEntity>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // AccountNotExist and InvalidPassword get fixed short toasts, and any
                        // other code shows the server message. Concatenating with an empty string
                        // makes a null message print as the text null rather than passing null to
                        // showShort. Unlike LoginPresenter.login, EmptyPassword has no separate
                        // branch and falls into the message toast.
                        if (e.getCode().equals("AccountNotExist")) {
                            ToastUtils.showShort("用户名不存在");
                        } else if (e.getCode().equals("InvalidPassword")) {
                            ToastUtils.showShort("密码错误");
                        } else {
                            ToastUtils.showShort(e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // Exceptions go to loginFail unchanged.
                        view.loginFail(e);
                    }

                    @Override
                    public void onCallNext(UserEntity login) {
                        // loginSuccess receives the UserEntity as returned.
                        view.loginSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    @Override
    public void getUserInfo() {

        // Takes no arguments, and reports the User response to getUserInfoSuccess or the exception
        // to getUserInfoFail.
        Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User result) {
                        view.getUserInfoSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
