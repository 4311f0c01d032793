/*
 * Login screen that signs a user in, retries through account activation when needed, and then
 * loads the user profile before opening the main screen. A click on the login button checks the
 * username, hides the keyboard, shows the progress dialog and hands LoginParams to the presenter.
 * The presenter answers through the View callbacks. A successful login persists the credentials
 * and then requests user info, and only that second result opens MainActivity. Accounts flagged
 * for activation get a dialog that sends an SMS and opens VerifyActivity, whose returned password
 * re-runs login. mLoggingDialog is the one progress dialog that every login outcome dismisses.
 */
package com.zalverio.ui.account.mvp.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ActivityPageManager;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.MD5utils;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.account.mvp.present.LoginContract;
import com.zalverio.ui.account.mvp.present.imp.LoginPresenter;
import com.zalverio.ui.main.mvp.view.MainActivity;
import com.zalverio.utils.NetWorkUtils;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面.
 */
public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {

    // 短信签名用的密钥，前后各拼接一次后取 MD5
    private static final String SMS_PARTNER_SECRET = "YOUR_SMS_PARTNER_SECRET";

    private TextView tv_login, tv_forget_pwd;
    private ClearEditText cet_username, cet_pwd;
    private NavigationBarView nbv;
    private Dialog mActiveDialog;
    private ProgressDialog mLoggingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
    }

    @Override
    public void initView() {
        // Every later use of `presenter`, in the text watchers and in the click and result
        // handlers, depends on this binding.
        bindPresenter(new LoginPresenter(this));
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        cet_username = (ClearEditText) findViewById(R.id.cet_username);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_password);
    }

    @Override
    protected String setMobClickPagerName() {
        return "account.login";
    }

    @Override
    public void initData() {
        // Reads back the value loginSuccess stores under "sp_username", so the last successful
        // username is prefilled.
        String lastUserName = SharedPreferencesUtils.getStringValue("sp_username");
        cet_username.setText(lastUserName);
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(v -> onNBLeftClick());

        cet_username.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The account check fires only when the text is exactly 11 characters, matches the
                // mobile pattern and a network is present. For example "13812345678" triggers it
                // and "12812345678" does not. Every edit that lands on a matching 11-digit value
                // sends another request.
                if (s.length() == 11 && isMobileUsername() && NetWorkUtils.isNetConnected()) {
                    presenter.checkSnsUsername(cet_username.getText().toString());
                }
                // The button is enabled only while both fields are non-empty. The password watcher
                // mirrors this rule, so either field can turn the button off.
                tv_login.setEnabled(s.length() > 0 && cet_pwd.getText().length() > 0);
            }
        });


        cet_pwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tv_login.setEnabled(s.length() > 0 && cet_username.getText().length() > 0);
            }
        });
        tv_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:
                onForgetPasswordClick();
                break;
            case R.id.tv_login:
                onLoginClick();
                break;
        }
    }

    @Override
    public void loginSuccess(final UserEntity result) {
        // These keys persist the session, and "sp_username" is the key initData reads back on the
        // next launch.
        SharedPreferencesUtils.setInt("sp_user_id", result.getUser_id());
        SharedPreferencesUtils.setString("sp_token", result.getToken());
        SharedPreferencesUtils.setString("sp_username", cet_username.getText().toString());
        SharedPreferencesUtils.setString("sp_continue_url", result.getContinue_url());


        ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());
        MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(result.getUser_id()));
        // Login is not complete yet: the progress dialog stays open until one of the user-info
        // callbacks dismisses it.
        presenter.getUserInfo();
    }

    @Override
    public void loginFail(Exception e) {

        // Only the progress dialog is closed here, and no message is shown on this path.
        dismissMessage();
    }

    @Override
    public void getUserInfoSuccess(User result) {
        dismissMessage();
        // A null user still dismisses the dialog but leaves this screen open.
        if (result != null) {
            ZalveRioApplication.setUser(result);
            turnToAct(MainActivity.class);
            // Runs after MainActivity is started, closing the activities ActivityPageManager
            // tracks so Back does not return to login.
            ActivityPageManager.getInstance().finishAllActivity();
        }
    }

    @Override
    public void getUserInfoFail(Exception e) {

        dismissMessage();
    }

    @Override
    public void checkSnsUsernameSuccess(CheckSnsUsername result) {
        // Only an is_sns value of 1 opens the activation dialog, and any other value or a null
        // result is ignored.
        if (result != null && result.getIs_sns() == 1) {
            toAcitvieAccount();
        }
    }

    @Override
    public void loginFailToActive() {

        toAcitvieAccount();
    }

    @Override
    public void sendSMSSuccess(SendSMS result) {
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("it_mobile", cet_username.getText().toString());
        intent.putExtra("it_from_where", 2000);
        // 1000 is the request code that onActivityResult matches to pick up the verified password.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void sendSMSFail(Exception e) {

    }


    private void toAcitvieAccount() {
        // The dialog is kept in mActiveDialog so onActivityResult can dismiss it after
        // verification. Each call replaces the previous reference.
        mActiveDialog = DialogManager.getInstance().createInfoDialog(this, getString(R.string.please_active_your_account), getString(R.string.active), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifySMS();
            }
        });
        mActiveDialog.show();


    }

    private void onForgetPasswordClick() {
        Intent intent = new Intent(this, PhoneActivity.class);
        intent.putExtra("it_from_where", 2005);
        startActivity(intent);
    }

    private void onLoginClick() {
        checkValidate();
    }

    private void onNBLeftClick() {
        finish();
    }


    private boolean checkUserNameValidate() {
        // Accepts usernames of 1 to 32 characters.
        return cet_username.getText().length() > 0 && cet_username.getText().length() < 33;
    }

    private boolean checkPwdValidate() {
        return cet_pwd.getText().length() >= 6 && cet_pwd.getText().length() <= 30;
    }

    private boolean isMobileUsername() {
        // Requires a leading 1, a second digit from 3, 4, 5, 7 or 8, and nine more digits: 11
        // digits in total.
        return cet_username.getText().toString().matches("^1[34578]\\d{9}$");
    }

    private void checkValidate() {
        if (!checkUserNameValidate()) {
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.please_input_correct_username), getString(R.string.confirm), null).show();
        } else {
            closeIME();
            // Passing null makes login read the password from the password field.
            login(null);
        }
    }

    private void closeIME() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cet_username.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void login(String pwd) {
        if (NetWorkUtils.isNetConnected()) {
            // Stored so that dismissMessage can close it from whichever presenter callback ends
            // the attempt.
            mLoggingDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
            // A non-empty pwd, as supplied by the verification result, takes precedence over the
            // password field.
            LoginParams params = new LoginParams(cet_username.getText().toString(), TextUtils.isEmpty(pwd) ? cet_pwd.getText().toString() : pwd);
            presenter.login(params);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }

    }


    private void sendVerifySMS() {

        String type = "activate_account";
        if (CheckUtil.checkHttp()) {

            // The signature is the MD5 of the secret, then the mobile number, then the secret
            // again. 86 is passed as the country code.
            SendSMSParams params = new SendSMSParams(cet_username.getText().toString(), 86, type, MD5utils.getMD5Code(SMS_PARTNER_SECRET + cet_username.getText().toString() + SMS_PARTNER_SECRET));
            presenter.sendSMS(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1000, an OK result and non-null data.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            String pwd = data.getStringExtra("it_password");
            // An empty password leaves the activation dialog open and does not log in.
            if (!TextUtils.isEmpty(pwd)) {
                if (mActiveDialog != null) {
                    mActiveDialog.dismiss();
                }
                login(pwd);
            }
        }
    }

    /**
     * Does nothing when no login has started, because mLoggingDialog is then null.
     */
    public void dismissMessage() {
        if (mLoggingDialog != null) {
            mLoggingDialog.dismiss();
        }
    }
}
