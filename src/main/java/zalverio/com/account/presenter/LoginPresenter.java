/*
 * Runs the login screen's server calls: password login chained to a user-info fetch, a username
 * check triggered from the input field, a standalone user-info fetch, and revoking a pending
 * log-off. Before fetching the user, login stores the account name, continue URL and tokens and
 * reports a sign-in. In both login and getUserInfo, the fetched User is stored globally before the
 * view hears of it. Login turns server error codes into specific view actions or toasts, and every
 * subscription joins mCompositeSubscription.
 */
package zalverio.com.account.presenter;

import com.zalverio.widget.ClearEditText;

import zalverio.com.account.contract.LoginContract;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.RevokeLogOffParam;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BaseCommonPresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View view) {

        super(view);
    }

    @Override
    public void login(final LoginParams params) {
        Subscription subscription = AccountApiWrapper.getInstance()

                .login(params)

                .flatMap(userEntity -> {

                    // The typed account name, not the server's user id, is saved under
                    // sp_username; these writes stay even if the user-info request that follows
                    // fails.
                    SharedPreferencesUtils.setString("sp_username", params.account);
                    SharedPreferencesUtils.setString("sp_continue_url", userEntity.getContinue_url());
                    BaseApplication.setUseData(userEntity.getUser_id(), userEntity.getToken(), userEntity.getAccid_token());

                    UtilsCollection.sReporter.onProfileSignIn("ayb-android", String.valueOf(userEntity.getUser_id()));

                    // Replaces the login response with the user-info request, so the subscriber
                    // only sees a User; the subscribeOn(Schedulers.io()) below starts the chain on
                    // an IO thread.
                    return AccountApiWrapper.getInstance().getUserInfo();
                })

                .subscribeOn(Schedulers.io())

                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean bean) {

                        // AccountNotExist shows the account state, InvalidPassword marks the
                        // password and also shows a toast, EmptyPassword calls loginFailToActive,
                        // and WrittenOffAccountProtected shows the frozen log-off state; any other
                        // code shows the server message as a toast.
                        if (bean.getCode().equals("AccountNotExist")) {

                            view.showAccount();
                        } else if (bean.getCode().equals("InvalidPassword")) {

                            view.showPwdErr();
                            ToastUtils.showShort("密码错误");
                        } else if (bean.getCode().equals("EmptyPassword")) {

                            view.loginFailToActive();
                        } else if (bean.getCode().equals("WrittenOffAccountProtected")) {

                            view.showLogOffFrozen();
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
                        BaseApplication.setAccidToken(response.accid_token);
                        BaseApplication.setUser(response);
                        view.getUserInfoSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void checkSnsUsername(ClearEditText latestInputTextView, int isCheckedActive) {
        // Example with isCheckedActive 0: an 11-digit number padded with spaces trims to 11
        // characters, so the untrimmed text goes to the phone check and, if that passes, the
        // trimmed string goes to checkName.
        String str = latestInputTextView.getText().toString().trim();
        // Only 0 and 1 are handled: 0 asks the server, 1 goes to activation without a request, and
        // any other value does nothing.
        if (isCheckedActive == 0) {
            if (str.length() == 11) {
                // The phone check receives the untrimmed text, while the length test uses the
                // trimmed one.
                if (CheckRegular.checkPhoneNumberValidate(latestInputTextView.getText().toString())) {

                    checkName(str, isCheckedActive);
                }
            }
        } else if (isCheckedActive == 1) {

            if (latestInputTextView.getText().toString().trim().length() == 11) {
                if (CheckRegular.checkPhoneNumberValidate(latestInputTextView.getText().toString())) {
                    view.toAcitvieAccount();
                }
            }
        }
    }

    @Override
    public void checkName(String inputstr1, int isCheckedActive) {
        // Errors are ignored, so a failed check produces no view callback.
        Subscription subscription = AccountApiWrapper.getInstance()
                .checkSnsUsername(inputstr1)
                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                    }

                    @Override
                    public void onCallNext(CheckSnsUsername checkResult) {
                        // isCheckedActive is captured from the argument and handed back unchanged.
                        view.checkSnsUsernameSuccess(checkResult, isCheckedActive);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getUserInfo() {

        // Stores the user in the same order as login, but has none of its HTTP error mapping and
        // no subscribeOn.
        Subscription subscription = AccountApiWrapper.getInstance()

                .getUserInfo()

                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User response) {
                        BaseApplication.setAccidToken(response.accid_token);
                        BaseApplication.setUser(response);
                        view.getUserInfoSuccess(response);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void revokeLogOff(String username) {
        // The response text is not used; any successful emission is reported as a revoked log-off.
        Subscription subscription = AccountApiWrapper.getInstance().revokeLogOff(new RevokeLogOffParam(username))
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.revokeLogOffFailure(e);
                    }

                    @Override
                    public void onCallNext(String response) {
                        view.revokeLogOffSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
