/*
 * Handles the password screen: resetting a password, activating an account, binding a third-party
 * account and logging in with an account and password. resetPwd and activateAccount are single
 * requests whose result goes to the view. bindThirdAccount and login chain two requests with
 * flatMap. The first result is written to SharedPreferences and BaseApplication, then getUserInfo
 * is requested, and its User is stored in BaseApplication and passed to the view. Every
 * Subscription is added to mCompositeSubscription.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.SetPwdContract;
import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.ResetPwdParams;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.account.UserEntity;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SetPwdPresenter extends BaseCommonPresenter<SetPwdContract.View> implements SetPwdContract.Presenter {

    public SetPwdPresenter(SetPwdContract.View view) {
        super(view);
    }

    @Override
    public void resetPwd(ResetPwdParams resetPwdParams) {
        // No onCallHttpException override is given here, unlike activateAccount; other failures
        // reach resetPwdFail.
        Subscription subscription = AccountApiWrapper.getInstance().resetPwd(resetPwdParams)
                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {


                    @Override
                    public void onCallError(Exception e) {
                        view.resetPwdFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage commonMessage) {

                        view.resetPwdSuccess(commonMessage);
                    }

                });


        mCompositeSubscription.add(subscription);
    }

    @Override
    public void activateAccount(ResetPwdParams resetPwdParams) {
        Subscription subscription = AccountApiWrapper.getInstance().activateAccount(resetPwdParams)
                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {


                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // Appending an empty string turns a null message into the text "null"
                        // instead of passing null to the toast.
                        ToastUtils.showShort(exceptionBean.getMessage() + "");
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.activateAccountFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage commonMessage) {

                        view.activateAccountSuccess(commonMessage);
                    }

                });


        mCompositeSubscription.add(subscription);
    }

    @Override
    public void bindThirdAccount(final BindUserParams bindSnsThirdUser) {
        // Both requests run in one chain, so an error from the bind call or from getUserInfo
        // reaches the same subscriber below.
        Subscription subscription = AccountApiWrapper.getInstance().bindThirdAccount(bindSnsThirdUser)
                .flatMap(new Func1<UserEntity, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserEntity userEntity) {
                        // Only the account name and the continue URL go to SharedPreferences here.
                        // The user id and token go to BaseApplication.setUseData but, unlike in
                        // login, are not saved as sp_user_id and sp_token.
                        SharedPreferencesUtils.setString("sp_username", bindSnsThirdUser.account);
                        SharedPreferencesUtils.setString("sp_continue_url", userEntity.getContinue_url());
                        BaseApplication.setUseData(userEntity.getUser_id(), userEntity.getToken(), userEntity.getAccid_token());
                        // The view hears of the bind before the user info arrives, so
                        // bindUserSuccess has already fired if getUserInfo later fails.
                        view.bindUserSuccess(userEntity);

                        return AccountApiWrapper.getInstance().getUserInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {


                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {

                        // AccountNotExist and InvalidPassword get fixed Chinese messages (user
                        // name does not exist, wrong password); any other code shows the server's
                        // message.
                        if (exceptionBean.getCode().equals("AccountNotExist")) {
                            ToastUtils.showShort("用户名不存在");
                        } else if (exceptionBean.getCode().equals("InvalidPassword")) {
                            ToastUtils.showShort("密码错误");
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User user) {
                        // accid_token is set again, this time from the User returned by
                        // getUserInfo, before the view is told.
                        BaseApplication.setAccidToken(user.accid_token);
                        BaseApplication.setUser(user);
                        view.getUserInfoSuccess(user);
                    }

                });


        mCompositeSubscription.add(subscription);
    }


    @Override
    public void login(final LoginParams loginPara) {
        Subscription subscription = AccountApiWrapper.getInstance().login(loginPara)
                .flatMap(new Func1<UserEntity, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserEntity userEntity) {
                        // All session values are saved before getUserInfo is returned, so they are
                        // in place by the time the second request is made.
                        SharedPreferencesUtils.setInt("sp_user_id", userEntity.getUser_id());
                        SharedPreferencesUtils.setString("sp_token", userEntity.getToken());

                        // The account typed at login, not a value from the server, is saved as the
                        // username.
                        SharedPreferencesUtils.setString("sp_username", loginPara.account);

                        SharedPreferencesUtils.setString("sp_continue_url", userEntity.getContinue_url());
                        BaseApplication.setUseData(userEntity.getUser_id(), userEntity.getToken(), userEntity.getAccid_token());
                        // Sign-in is reported with the user id as a string, after the session data
                        // is set and before the user info request.
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android", String.valueOf(userEntity.getUser_id()));


                        return AccountApiWrapper.getInstance().getUserInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // Same mapping as in bindThirdAccount; because flatMap joins both
                        // requests, an error code from getUserInfo lands here too.
                        if (exceptionBean.getCode().equals("AccountNotExist")) {
                            ToastUtils.showShort("用户名不存在");
                        } else if (exceptionBean.getCode().equals("InvalidPassword")) {
                            ToastUtils.showShort("密码错误");
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User user) {

                        BaseApplication.setAccidToken(user.accid_token);
                        BaseApplication.setUser(user);
                        view.getUserInfoSuccess(user);
                    }
                });


        mCompositeSubscription.add(subscription);
    }


}
