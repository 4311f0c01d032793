/*
 * Collects a password and submits it through the SetPwdContract presenter in one of four flows,
 * chosen by the "it_from_where" intent code: activation (2000), reset (2005), completing a
 * third-party account (2007) or registration (2008). initData reads the mobile, country code,
 * verification code, SNS type and third-party user from the intent. A confirm click checks the
 * password length and then calls the builder for that flow. Results come back through the View
 * callbacks. These store the user id and token in shared preferences and in the application,
 * return a result and finish, or go on to login and a user-info request. Two progress dialogs are
 * kept in separate fields, and each has its own dismiss helper.
 */
package com.zalverio.ui.account.mvp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.RegisterParams;
import com.base.basesdk.data.param.ResetPwdParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.data.response.Login;
import com.base.basesdk.data.response.User;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ActivityPageManager;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.UmengEventUtils;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.account.mvp.present.SetPwdContract;
import com.zalverio.ui.account.mvp.present.imp.SetPwdPresenter;
import com.zalverio.ui.main.mvp.view.MainActivity;
import com.zalverio.utils.NetWorkUtils;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity<SetPwdContract.Presenter> implements SetPwdContract.View {
    private NavigationBarView mNbv;
    private ClearEditText mCet_pwd;
    private TextView mTv_text;
    private TextView mTv_confirm;
    /**
     * Flow code from the intent. The titles set in bindEvent map 2000 to activation, 2005 to
     * forgotten password, 2007 to completing user info and 2008 to registration. 2002 appears only
     * in analytics page names.
     */
    private int mFromWhere;
    private int mCurrentCountryCode;
    private String mMobile;
    private String mCode;
    /**
     * Only resetPwd shows this dialog; dismissMessage does nothing while the field is null.
     */
    private ProgressDialog mDialog;
    /**
     * Third-party user whose sns id, name and avatar perfectUserInfo sends in flow 2007.
     */
    private UserInfo mCurrentUser;
    private String mCurrentSNSType;
    /**
     * Shown by login; dismissMessageLogin closes it after login fails or after the user-info
     * request finishes.
     */
    private ProgressDialog mLoggingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is picked by the same flow code as in onPause, so each onPageStart has a
        // matching onPageEnd. Flow 2000 falls to default and records no page.
        switch (mFromWhere) {
            case 2002:
                MobclickAgent.onPageStart("account.bindMobile.password");
                break;
            case 2005:
                MobclickAgent.onPageStart("account.findPassword.password");
                break;
            case 2007:
                MobclickAgent.onPageStart("account.bindNewAccount.password");
                break;
            case 2008:
                MobclickAgent.onPageStart("account.register.password");
                break;
            default:
                break;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (mFromWhere) {
            case 2002:
                MobclickAgent.onPageEnd("account.bindMobile.password");
                break;
            case 2005:
                MobclickAgent.onPageEnd("account.findPassword.password");
                break;
            case 2007:
                MobclickAgent.onPageEnd("account.bindNewAccount.password");
                break;
            case 2008:
                MobclickAgent.onPageEnd("account.register.password");
                break;
            default:
                break;
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void initView() {
        // The presenter is bound here so the request methods can use it when confirm is pressed.
        bindPresenter(new SetPwdPresenter(this));
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_set_pwd);
        mCet_pwd = (ClearEditText) findViewById(R.id.cet_act_set_pwd);
        mTv_text = (TextView) findViewById(R.id.tv_act_set_pwd_text);
        mTv_confirm = (TextView) findViewById(R.id.tv_act_set_pwd_confirm);
        mTv_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra falls back to flow 2008 and country code 86; missing string extras stay
        // null.
        mFromWhere = getIntent().getIntExtra("it_from_where", 2008);
        mCurrentCountryCode = getIntent().getIntExtra("it_country_code", 86);
        mMobile = getIntent().getStringExtra("it_mobile");
        mCode = getIntent().getStringExtra("it_code");
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
        mCurrentUser = (UserInfo) getIntent().getSerializableExtra("it_user_item");
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the register and complete-info flows report a back press as a registration
                // event. The source tag follows the SNS type, and a non-empty type not in the
                // switch adds no source entry.
                if (mFromWhere == 2008 || mFromWhere == 2007) {
                    Map<String, String> map = new HashMap<>();
                    map.put("progress", "inputPassword");
                    map.put("message", "\u7528\u6237\u70b9\u51fb\u4e86\u8fd4\u56de\u6309\u94ae");
                    if (!TextUtils.isEmpty(mCurrentSNSType)) {
                        switch (mCurrentSNSType) {
                            case "qq":
                                map.put("source", "ayb-android-qq");
                                break;
                            case "wechat":
                                map.put("source", "ayb-android-wechat");
                                break;
                            case "weibo":
                                map.put("source", "ayb-android-weibo");
                                break;
                        }
                    } else {
                        map.put("source", "ayb-android");
                    }
                    MobclickAgent.onEvent(SetPwdActivity.this, "event_user_register", map);
                }
                finish();
            }
        });
        // The reset flow replaces the prompt and button texts; the other flows keep the texts from
        // the layout.
        if (mFromWhere == 2005) {
            mTv_text.setText(R.string.please_input_new_password);
            mTv_confirm.setText(R.string.confirm);
        }

        // Any flow code not listed keeps the layout's default title. This reads mFromWhere, so it
        // depends on initData having set it, otherwise it is 0 and no case matches.
        switch (mFromWhere) {
            case 2000:
                mNbv.setCenterTxtOrIcon(R.string.title_active_account, 0);
                break;
            case 2005:
                mNbv.setCenterTxtOrIcon(R.string.title_forget_password, 0);
                break;
            case 2007:
                mNbv.setCenterTxtOrIcon(R.string.title_perfect_user_info, 0);
                break;
            case 2008:
                mNbv.setCenterTxtOrIcon(R.string.title_register, 0);
                break;
            default:
                break;
        }

        // Confirm is enabled as soon as there is any text; the 6–30 range is checked only on
        // submit.
        mCet_pwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mTv_confirm.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_act_set_pwd_confirm:
                onConfirmClick();
                // Confirm is disabled after dispatch to stop repeated submits. The text watcher
                // enables it again on the next edit.
                mTv_confirm.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 确定按钮点击
     */
    private void onConfirmClick() {
        //友盟账号设置
        UmengEventUtils.umengAccount(mFromWhere, "inputPassword", "", mCurrentSNSType);

        // The analytics call above runs before validation, so invalid attempts are also reported.
        // After validation passes, flow codes not listed, such as 2002, do nothing.
        if (checkPwdValidate()) {
            switch (mFromWhere) {
                case 2000:
                    activateAccount();
                    break;
                case 2005:
                    resetPwd();
                    break;
                case 2007:
                    perfectUserInfo();
                    break;
                case 2008:
                    register();
                    break;
                default:
                    break;
            }
        } else {
            // On a bad length the button stays disabled until the user edits the field.
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.please_input_correct_password), getString(R.string.confirm), null).show();
        }
    }

    private boolean checkPwdValidate() {
        // Inclusive range over character count: a length of 5 fails, 6 and 30 pass, and 31 fails.
        return mCet_pwd.getText().length() >= 6 && mCet_pwd.getText().length() <= 30;
    }

    /**
     * 注册
     */
    private void register() {
        if (CheckUtil.checkHttp()) {
            // mMobile is passed twice, together with the literal type "mobile". No progress dialog
            // is shown in this flow.
            RegisterParams params = new RegisterParams(mMobile, mCurrentCountryCode, mCode, mCet_pwd.getText().toString(), mMobile, "mobile");
            presenter.register(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        if (CheckUtil.checkHttp()) {
            // The dialog is kept in mDialog so resetPwdSuccess or resetPwdFail can close it.
            mDialog = ProgressDialog.show(this, null, getString(R.string.is_processing));
            ResetPwdParams params = new ResetPwdParams(mMobile, mCurrentCountryCode, mCode, mCet_pwd.getText().toString());
            presenter.resetPwd(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 激活账号
     */
    private void activateAccount() {
        if (CheckUtil.checkHttp()) {
            // Activation sends the same ResetPwdParams fields that a reset sends.
            ResetPwdParams params = new ResetPwdParams(mMobile, mCurrentCountryCode, mCode, mCet_pwd.getText().toString());
            presenter.activateAccount(params);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    /**
     * 完善信息
     */
    private void perfectUserInfo() {
        if (CheckUtil.checkHttp()) {
            // Builds a "create_and_bind" request from the third-party user's id, name and avatar
            // plus the typed phone and password. mCurrentUser must be non-null here.
            BindUserParams params = new BindUserParams("create_and_bind", mCurrentUser.getSns_user_id(), mCurrentSNSType, "mobile_phone", mMobile, mCet_pwd.getText().toString(), mCurrentUser.getUser_name(), null, mCurrentUser.getAvatar());
            presenter.bindThirdAccount(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * Logs in with the stored mobile and the given password. Success goes on in loginSuccess,
     * which calls getUserInfo.
     */
    private void login(String password) {
        if (NetWorkUtils.isNetConnected()) {
            mLoggingDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
            LoginParams params = new LoginParams(mMobile, password);
            presenter.login(params);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void registerSuccess(Login result) {
        UmengEventUtils.umengRegisterSuccess();//友盟注册成功
        ToastUtils.shortToast(R.string.register_success);

        // Saves the session in shared preferences and then in the application, so both hold the
        // same user id and token.
        SharedPreferencesUtils.setInt("sp_user_id", result.getUser_id());
        SharedPreferencesUtils.setString("sp_token", result.getToken());
        ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());

        // RESULT_OK tells the launching screen that registration finished.
        setResult(RESULT_OK);
        dismissMessage();
        finish();

    }

    @Override
    public void registerFail(Exception e) {
        dismissMessage();
    }

    @Override
    public void resetPwdSuccess(CommonMessage result) {
        // Only the progress dialog is closed unless the server message is exactly "success". A null
        // result is handled the same way.
        if (result != null && "success".equals(result.getMessage())) {
            // The reset flow returns the new password to the caller in "it_password"; the
            // activation flow logs in with it instead of finishing.
            if (mFromWhere == 2005) {
                ToastUtils.shortToast(R.string.reset_pwd_success);

                Intent intent = new Intent();
                intent.putExtra("it_password", mCet_pwd.getText().toString());
                setResult(RESULT_OK, intent);

                dismissMessage();
                finish();

            } else if (mFromWhere == 2000) {
                ToastUtils.shortToast(R.string.active_success);
                login(mCet_pwd.getText().toString());
            }
        } else {
            dismissMessage();
        }
    }

    @Override
    public void resetPwdFail(Exception e) {
        dismissMessage();
    }

    @Override
    public void activateAccountSuccess(CommonMessage result) {
        // Only flow 2000 acts here. It opens LoginActivity and then asks ActivityPageManager to
        // finish all activities.
        if (mFromWhere == 2000) {
            ToastUtils.showShort(R.string.active_success);
            turnToAct(LoginActivity.class);
            ActivityPageManager.getInstance().finishAllActivity();


        }
    }

    @Override
    public void activateAccountFail(Exception e) {
        ToastUtils.showShort("激活失败");
    }

    @Override
    public void bindUserSuccess(UserEntity result) {
        // Records a successful bind for the SNS type, then stores the session the same way
        // registerSuccess does.
        UmengEventUtils.umengBindAccount("registerSuccess", "", mCurrentSNSType);
        SharedPreferencesUtils.setInt("sp_user_id", result.getUser_id());
        SharedPreferencesUtils.setString("sp_token", result.getToken());
        ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());

        Intent intent = new Intent();
        // The SNS type is returned with RESULT_OK so the caller can tell which account was bound.
        intent.putExtra("it_sns_type", mCurrentSNSType);
        setResult(RESULT_OK, intent);

        // finish only schedules teardown, so the toast and the dismiss call below still run.
        finish();

        ToastUtils.shortToast(R.string.perfect_success);
        dismissMessage();
    }

    @Override
    public void bindUserFail(Exception e) {
        dismissMessage();
    }

    @Override
    public void loginSuccess(UserEntity result) {
        SharedPreferencesUtils.setInt("sp_user_id", result.getUser_id());
        SharedPreferencesUtils.setString("sp_token", result.getToken());
        // The mobile is also stored as the username; the register and bind paths do not store it.
        SharedPreferencesUtils.setString("sp_username", mMobile);
        ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());
        MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(result.getUser_id()));
        // The login dialog stays open until getUserInfo reports success or failure.
        presenter.getUserInfo();
    }

    @Override
    public void loginFail(Exception e) {
        dismissMessageLogin();
    }

    @Override
    public void getUserInfoSuccess(User result) {
        dismissMessageLogin();
        // With a null user the dialog closes but the screen stays open.
        if (result != null) {
            ZalveRioApplication.setUser(result);
            turnToAct(MainActivity.class);
            ActivityPageManager.getInstance().finishAllActivity();
        }
    }

    @Override
    public void getUserInfoFail(Exception e) {
        dismissMessageLogin();
    }

    public void dismissMessageLogin() {
        if (mLoggingDialog != null) mLoggingDialog.dismiss();
    }

    public void dismissMessage() {
        if (mDialog != null) mDialog.dismiss();
    }
}
