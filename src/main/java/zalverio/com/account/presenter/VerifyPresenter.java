/*
 * Backs the verification screen: binding a mobile number, registering, logging in by phone and
 * revoking an account log-off. bindMobile and revokeLogOff are single AccountApiWrapper requests
 * whose outcome goes straight to the view. register and phoneLogin chain their first request to
 * getUserInfo with flatMap and store session data from the UserEntity in between. They then store
 * the User in BaseApplication before calling getUserInfoSuccess. Each Subscription joins
 * mCompositeSubscription.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.VerifyContract;
import zalverio.com.api.data.param.account.PhoneLoginParams;
import zalverio.com.api.data.param.account.RegisterParams;
import zalverio.com.api.data.param.account.RevokeLogOffParam;
import zalverio.com.api.data.param.account.bindMobileParams;
import zalverio.com.api.data.response.account.BindMobile;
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

public class VerifyPresenter extends BaseCommonPresenter<VerifyContract.View> implements VerifyContract.Presenter {

    public VerifyPresenter(VerifyContract.View view) {
        super(view);
    }



    @Override
    public void bindMobile(bindMobileParams bindMobileParams){
        // Failures go to bindMobileFail; no server error code is singled out here.
        Subscription subscription = AccountApiWrapper.getInstance().bindMobile(bindMobileParams)
                .subscribe(new SimpleCommonCallBack<BindMobile>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.bindMobileFail(e);
                    }

                    @Override
                    public void onCallNext(BindMobile bindMobile) {
                        view.bindMobileSuccess(bindMobile);
                    }
                });


        mCompositeSubscription.add(subscription);
    }

    @Override
    public void register(final RegisterParams registerPara){
        // Both requests share one subscriber, so an error from register or from getUserInfo ends
        // up in the same handlers.
        Subscription subscription =AccountApiWrapper.getInstance().register(registerPara)
                .flatMap(new Func1<UserEntity, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserEntity userEntity) {
                        // Unlike phoneLogin, no username is saved; only the continue URL goes to
                        // SharedPreferences, and the id and tokens go through
                        // BaseApplication.setUseData.
                        SharedPreferencesUtils.setString("sp_continue_url",userEntity.getContinue_url());

                        BaseApplication.setUseData(userEntity.getUser_id(),userEntity.getToken(),userEntity.getAccid_token());
                        // The sign-in is reported as soon as registration succeeds and before the
                        // user info request, so it is sent even if that request fails.
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android", String.valueOf(userEntity.getUser_id()));

                        return AccountApiWrapper.getInstance().getUserInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // Every server error code shows only its message; appending "" turns a
                        // null message into the text "null".
                        ToastUtils.showShort(exceptionBean.getMessage()+"");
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

    @Override
    public void phoneLogin(final PhoneLoginParams phoneLoginPara) {
        Subscription subscription = AccountApiWrapper.getInstance().phoneLogin(phoneLoginPara)
                .flatMap(new Func1<UserEntity, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserEntity userEntity) {
                        // The mobile number from the request parameters, not a server value, is
                        // saved as the username.
                        SharedPreferencesUtils.setString("sp_username", phoneLoginPara.mobile);

                        SharedPreferencesUtils.setString("sp_continue_url", userEntity.getContinue_url());
                        // Session data is stored before getUserInfo is returned, so it is set by
                        // the time the second request goes out.
                        BaseApplication.setUseData(userEntity.getUser_id(),userEntity.getToken(),userEntity.getAccid_token());
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android", String.valueOf(userEntity.getUser_id()));

                        return AccountApiWrapper.getInstance().getUserInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        if (exceptionBean.getCode().equals("EmptyPassword")) {

                        } else if (exceptionBean.getCode().equals("AccountNotExist")) {
                            // AccountNotExist gets a fixed message saying the user name does not
                            // exist, in place of the server's text.
                            ToastUtils.showShort("用户名不存在");
                        } else if (exceptionBean.getCode().equals("WrittenOffAccountProtected")) {
                            // WrittenOffAccountProtected goes to the view's log-off frozen prompt
                            // instead of a toast.
                            view.showLogOffFrozen();
                            //账户已经冻结
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // getUserInfoFail receives failures from either request in the chain, not
                        // only from getUserInfo.
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User user) {

                        // accid_token is set again from the User returned by getUserInfo, before
                        // the view is told.
                        BaseApplication.setAccidToken(user.accid_token);
                        BaseApplication.setUser(user);
                        view.getUserInfoSuccess(user);


                    }
                });


        mCompositeSubscription.add(subscription);
    }

    @Override
    public void revokeLogOff(String username) {
        // The username is wrapped in a RevokeLogOffParam; the String the server returns is
        // ignored, and success reaches the view with no data.
        Subscription subscription = AccountApiWrapper.getInstance().revokeLogOff(new RevokeLogOffParam(username))
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {


                    @Override
                    public void onCallError(Exception e) {
                        view.revokeLogOffFailure(e);
                    }

                    @Override
                    public void onCallNext(String stringList) {

                        view.revokeLogOffSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }
}
