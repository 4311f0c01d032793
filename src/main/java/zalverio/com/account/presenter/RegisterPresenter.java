/*
 * Drives the registration screen: it checks a mobile number, uses the typed username to decide
 * whether to query the server, go to activation, go to login or ask for a registration check, and
 * loads the signed-in user. The checkSnsUsername overloads run only local tests and call checkName
 * when a server lookup is due. checkName, checkMobile and getUserInfo each start one
 * AccountApiWrapper request and add its Subscription to mCompositeSubscription. getUserInfo also
 * stores the user and its accid_token in BaseApplication before telling the view.
 */
package zalverio.com.account.presenter;

import com.zalverio.widget.ClearEditText;

import zalverio.com.account.contract.RegisterContract;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class RegisterPresenter extends BaseCommonPresenter<RegisterContract.View> implements RegisterContract.Presenter {


    public RegisterPresenter(RegisterContract.View view) {
        super(view);
    }

    @Override
    public void checkMobile(String mobile, int area_code, final boolean isFromNext) {
        // isFromNext is captured by the callback and handed back unchanged with the result, so the
        // view knows which action started the check.
        Subscription subscription = AccountApiWrapper.getInstance().checkMobile(mobile, area_code)
                .subscribe(new SimpleCommonCallBack<CheckMobile>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // Only EmptyPassword has its own path, which sends the user to activation;
                        // every other code, AccountNotExist included, just shows the server
                        // message.
                        if (exceptionBean.getCode().equals("EmptyPassword")) {
                            view.loginFailToActive();
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage());
                        }

                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.checkMobileFail(e);
                    }

                    @Override
                    public void onCallNext(CheckMobile checkMobile) {
                        view.checkMobileSuccess(checkMobile, isFromNext);
                    }

                });


        mCompositeSubscription.add(subscription);
    }

    /**
     * Acts only on area code 86 with 11 characters after trimming that also pass CheckRegular. The
     * length test uses the trimmed text while CheckRegular gets the raw text. isCheckedActive 0
     * queries the server, 1 goes to activation without a request, and any other value does
     * nothing.
     */
    @Override
    public void checkSnsUsername(ClearEditText etUsername, int isCheckedActive, int area_code) {
        // The trimmed text is what goes to the server when checkName runs.
        String sns_username = etUsername.getText().toString().trim();

        // Example: area code 86, isCheckedActive 0 and an 11-character entry that CheckRegular
        // accepts start checkName, whose answer comes back through checkSnsUsernameSuccess with 0.
        // Area code 852 with the same text matches neither branch.
        if (area_code == 86 && isCheckedActive == 0 && etUsername.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(etUsername.getText().toString())) {
            checkName(sns_username, isCheckedActive);
            return;

        }
        if (isCheckedActive == 1 && area_code == 86 && etUsername.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(etUsername.getText().toString())) {
            view.toAcitvieAccount();
            return;
        }

    }

    /**
     * Uses the same phone rules as the three-argument form, but the server query also needs isCheckedLogin
     * == 0. Other non-empty input falls through to the branches below.
     */
    @Override
    public void checkSnsUsername(ClearEditText mCetRegisterUsername, int isCheckedActive, int area_code, int isCheckedLogin) {
        // The empty-text checks below also use the trimmed text, so input made only of spaces
        // counts as empty.
        String sns_username = mCetRegisterUsername.getText().toString().trim();

        if (area_code == 86 && isCheckedActive == 0 && isCheckedLogin == 0 && mCetRegisterUsername.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(mCetRegisterUsername.getText().toString())) {
            checkName(sns_username, isCheckedActive);
            return;
        }
        // This branch ignores isCheckedLogin, so the activation path is taken whatever the caller passes.
        if (isCheckedActive == 1 && area_code == 86 && mCetRegisterUsername.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(mCetRegisterUsername.getText().toString())) {
            view.toAcitvieAccount();
            return;
        }

        // For example, area code 1, isCheckedLogin 0 and "12345" reach checkMobileRegister(false). Empty
        // text, or an isCheckedLogin other than 0 or 1, does nothing.
        if (isCheckedLogin == 0 && mCetRegisterUsername.getText().toString().trim().length() > 0) {
            view.checkMobileRegister(false);
            return;
        } else if (isCheckedLogin == 1 && mCetRegisterUsername.getText().toString().trim().length() > 0) {
            view.toLoginAccount();
            return;
        }


    }

    @Override
    public void checkName(String sns_username, int isCheckedActive) {
        // No onCallHttpException override is given here, unlike checkMobile.
        Subscription subscription = AccountApiWrapper.getInstance().checkSnsUsername(sns_username)
                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {
                    // Lookup failures share getUserInfoFail with getUserInfo, so the view receives
                    // both through one callback.
                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(CheckSnsUsername checkSnsUsername) {
                        // isCheckedActive is echoed back so the view can pick the follow-up step.
                        view.checkSnsUsernameSuccess(checkSnsUsername, isCheckedActive);
                    }
                });


        mCompositeSubscription.add(subscription);

    }




    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo() {
        Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User user) {
                        // The token and user are stored in BaseApplication before the view is
                        // told, so code run from getUserInfoSuccess can already read them.
                        BaseApplication.setAccidToken(user.accid_token);
                        BaseApplication.setUser(user);
                        view.getUserInfoSuccess(user);
                    }
                });

        mCompositeSubscription.add(subscription);
    }


}
