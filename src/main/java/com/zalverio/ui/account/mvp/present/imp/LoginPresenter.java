/*
 * Handles the login screen's requests, each as an AccountApiWrapper call whose Subscription is
 * added to the inherited mCompositeSubscription. login maps known server codes to toasts or to the
 * inactive-account callback. The remaining calls forward their response or exception to the
 * matching view method. No call chains into another, so profile data after login needs a separate
 * getUserInfo call.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ui.account.mvp.present.LoginContract;

import rx.Subscription;

public class LoginPresenter extends BaseCommonPresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    @Override
    public void login(LoginParams params) {
        Subscription subscription = AccountApiWrapper.getInstance().login(params)
                .subscribe(new SimpleCommonCallBack<UserEntity>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // Only three codes are handled. AccountNotExist and InvalidPassword show
                        // short toasts, and EmptyPassword hands off to view.loginFailToActive. Any
                        // other code produces nothing in this override. Codes are compared with a
                        // case-sensitive equals on getCode(), so a null code would throw.
                        if (e.getCode().equals("AccountNotExist")) {
                            ToastUtils.showShort("用户名不存在");
                        } else if (e.getCode().equals("InvalidPassword")) {
                            ToastUtils.showShort("密码错误");
                        } else if (e.getCode().equals("EmptyPassword")) {
                            view.loginFailToActive();
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // Forwards the exception untouched for the view to report.
                        view.loginFail(e);
                    }

                    @Override
                    public void onCallNext(UserEntity login) {
                        // The UserEntity from the login response is passed on as is.
                        view.loginSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getUserInfo() {

        // Takes no arguments; the User response goes to getUserInfoSuccess.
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

    @Override
    public void checkSnsUsername(String user_name) {
        // Passes the name as given, with no trimming or empty check; the CheckSnsUsername result
        // goes to checkSnsUsernameSuccess.
        Subscription subscription = AccountApiWrapper.getInstance().checkSnsUsername(user_name)
                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(CheckSnsUsername result) {
                        view.checkSnsUsernameSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void sendSMS(SendSMSParams params) {
        // Unlike PhonePresenter.sendSMS, no HTTP error codes are matched here, so server errors
        // get no specific toast from this class.
        Subscription subscription = AccountApiWrapper.getInstance().sendSMS(params)
                .subscribe(new SimpleCommonCallBack<SendSMS>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.sendSMSFail(e);
                    }

                    @Override
                    public void onCallNext(SendSMS login) {
                        view.sendSMSSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
