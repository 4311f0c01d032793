/*
 * Binds a third-party sign-in identity to an existing account given by username, email or mobile
 * number, and sends SMS codes for the screen. onConfirmClick validates the name first. For an
 * 11-character valid phone number it then asks the server whether the name is flagged is_sns, and
 * a flagged name is redirected to activation instead of being bound. Binding posts BindUserParams,
 * stores the returned tokens, records sign-in events, and then chains a user-info request whose
 * User is stored globally and passed to the view. Every subscription is added to the inherited
 * mCompositeSubscription.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.BindUserContract;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.SmsApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class BindUserPresenter extends BaseCommonPresenter<BindUserContract.View> implements BindUserContract.Presenter {
    /**
     * Each checkSnsUsername call sets this, and it is read only when a response arrives, so the
     * most recent call's flag decides what a result without is_sns does.
     */
    private boolean isAutoCheck = false;

    public BindUserPresenter(BindUserContract.View view) {
        super(view);
    }

    @Override
    public void checkSnsUsername(final zalverio.com.api.data.response.account.User mCurrentUser, final String username, final String pwd, final String mCurrentSNSType, boolean isAutoCheck) {
        this.isAutoCheck = isAutoCheck;
        Subscription subscription = AccountApiWrapper.getInstance()

                .checkSnsUsername(username)

                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {

                    @Override
                    public void onCallNext(CheckSnsUsername checkResult) {
                        // is_sns == 1 goes to activation for both manual and automatic checks; a
                        // null result takes the else branch.
                        if (checkResult != null && checkResult.getIs_sns() == 1) {

                            view.toAcitvieAccount();
                        } else {
                            // an automatic check only resets the flag; a manual one goes on to bind
                            if (BindUserPresenter.this.isAutoCheck) {
                                BindUserPresenter.this.isAutoCheck = false;
                            } else {
                                bind(mCurrentUser, username, pwd, mCurrentSNSType);
                            }
                        }
                    }

                    // Check failures are dropped, so a manual confirm whose check fails never
                    // reaches bind.
                    @Override
                    public void onCallError(Exception e) {

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void bindThirdAccount(final BindUserParams params) {

        Subscription subscription = AccountApiWrapper.getInstance()

                .bindThirdAccount(params)

                .flatMap(entity -> {

                    // qq, wechat and weibo each record their own sign-in event on top of the
                    // generic one below; any other type records only the generic one.
                    String bind_type = params.bind_type;
                    if (bind_type.equals("qq")) {
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android-qq", String.valueOf(entity.getUser_id()));
                    } else if (bind_type.equals("wechat")) {
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android-wechat", String.valueOf(entity.getUser_id()));
                    } else if (bind_type.equals("weibo")) {
                        UtilsCollection.sReporter.onProfileSignIn("ayb-android-weibo", String.valueOf(entity.getUser_id()));
                    }

                    // These writes happen before getUserInfo is requested, so they stay in place
                    // even if that request later fails.
                    SharedPreferencesUtils.setString("sp_continue_url", entity.getContinue_url());
                    BaseApplication.setUseData(entity.getUser_id(), entity.getToken(), entity.getAccid_token());
                    UtilsCollection.sReporter.onProfileSignIn("ayb-android", String.valueOf(entity.getUser_id()));

                    // The bind response is swapped for the user-info response, so the subscriber
                    // only ever sees a User; the subscribeOn(Schedulers.io()) further down starts
                    // the chain on an IO thread.
                    return AccountApiWrapper.getInstance().getUserInfo();
                })

                .subscribeOn(Schedulers.io())

                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean bean) {

                        // Known codes become fixed toasts: unknown account, the 6-30 character
                        // password rule, or already bound. Any other code shows the server
                        // message, and + "" turns a null message into the text null.
                        if (bean.getCode().equals("AccountNotExist")) {

                            ToastUtils.showShort("孩宝帐号不存在");
                        } else if (bean.getCode().equals("InvalidPassword")) {

                            ToastUtils.showShort("密码为6-30位的数字、字母或下划线");
                        } else if (bean.getCode().equals("AccountHasExist")) {

                            ToastUtils.showShort("帐号已绑定，无需再绑定");
                        } else {

                            ToastUtils.showShort(bean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {

                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User response) {

                        // The token and the user are stored globally before getUserInfoSuccess
                        // runs, so they are already set when the view is told.
                        BaseApplication.setAccidToken(response.accid_token);
                        BaseApplication.setUser(response);

                        view.getUserInfoSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void sendSMS(SendSMSParams params) {

        Subscription subscription = SmsApiWrapper.getInstance()

                .sendSMS(params)

                .subscribe(new SimpleCommonCallBack<SendSMS>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean bean) {
                        // TimesExceeded and the default branch both show the server message; only
                        // FrequencyLimit uses a fixed try-again-later text.
                        if (bean.getCode().equals("TimesExceeded")) {
                            ToastUtils.showShort(bean.getMessage() + "");
                        } else if (bean.getCode().equals("FrequencyLimit")) {
                            ToastUtils.showShort("发送过于频繁，请稍后再试");
                        } else {
                            ToastUtils.showShort(bean.getMessage() + "");
                        }
                    }


                    @Override
                    public void onCallError(Exception e) {
                        view.sendSMSFail(e);
                    }

                    @Override
                    public void onCallNext(SendSMS response) {

                        view.sendSMSSuccess(response);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onConfirmClick(User currentUser, String username, String pwd, String snsType) {
        // Stops with a toast when the name is none of a username, an email or a phone number.
        if (!checkValidate(username)) return;

        // Example: an 11-digit string that passes the phone check goes through the remote check
        // with isAutoCheck false, which binds when is_sns is not 1. A username or an email binds
        // straight away.
        if (username.length() == 11 && CheckRegular.checkPhoneNumberValidate(username)) {

            // When checkHttp is false nothing happens and no toast is shown, unlike bind's own
            // connectivity failure.
            if (view.checkHttp()) {

                checkSnsUsername(currentUser, username, pwd, snsType, false);
            }
        } else {

            bind(currentUser, username, pwd, snsType);
        }
    }

    private boolean checkValidate(String username) {
        boolean isValid = true;
        if (!CheckRegular.checkUsername(username) && !CheckRegular.checkEmailValidate(username)
                && !CheckRegular.checkPhoneNumberValidate(username)) {
            ToastUtils.showShort("用户名由1–32个字符组成");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Shows the dialog, builds the bind request and dismisses the dialog in the same call, without
     * waiting for the asynchronous result.
     */
    private void bind(User currentUser, String username, String pwd, String snsType) {
        view.showloginDialog();
        if (null != currentUser) {
            // The type is tested in the order email, mobile_phone, user_name, so a name matching
            // several patterns takes the first match; a name matching none gets an empty type.
            String type = CheckRegular.checkEmailValidate(username) ? "email" :
                    CheckRegular.checkPhoneNumberValidate(username) ? "mobile_phone" :
                            CheckRegular.checkUsername(username) ? "user_name" : "";
            if (checkHttp()) {
                // currentUser supplies its SNS user id and avatar, and the form supplies the name
                // and password.
                bindThirdAccount(new BindUserParams("bindonly",
                        currentUser.getSns_user_id(), snsType,
                        type, username, pwd, null, null, currentUser.getAvatar(), ""));
            } else {
                ToastUtils.shortToast(zalverio.com.account.R.string.check_http_failure);
            }
        } else {
            // A null currentUser only shows a bind-failure toast.
            ToastUtils.shortToast(zalverio.com.account.R.string.bind_third_account_fail);
        }
        view.dismissMessage();
    }
}
