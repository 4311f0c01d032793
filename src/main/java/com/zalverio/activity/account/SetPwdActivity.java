/*
 * Final password step shared by several account flows, selected by the it_from_where code:
 * registration, password reset, activation and creating a new account after a third-party login.
 * onCreate first copies the intent extras into fields, and then sets the title, tip text and back
 * handling from fromWhere. The same code picks the analytics page name in onResume and onPause. On
 * confirm, the password length is checked and, by flow, one of three server calls is made; each
 * success stores or returns data, reports RESULT_OK to the caller and finishes. Only the
 * reset/activation call shows a progress dialog, which is closed through handleMessage.
 */
package com.zalverio.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.CommonMessage;
import com.zalverio.reponse.Login;
import com.zalverio.reponse.UserInfo;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.ClearEditText;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置密码页
 */
@ContentView(R.layout.act_set_pwd)
public class SetPwdActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_set_pwd)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.cet_act_set_pwd)
    private ClearEditText passwordEdit;
    @ViewInject(R.id.tv_act_set_pwd_text)
    private TextView tipText;
    @ViewInject(R.id.tv_act_set_pwd_confirm)
    private TextView confirmButton;

    /**
     * Defaults to 2008 (registration) when the caller sets no extra. It decides the title, the
     * analytics names and which server call confirm makes.
     */
    private int fromWhere;          // 进入途径
    private int countryCode;        // 国家区号，默认86
    private String mobile;          // 手机号
    /**
     * Sent with the mobile number by register and setPassword; createAndBind does not take it.
     */
    private String verifyCode;      // 验证码
    /**
     * Only "qq", "wechat" and "weibo" map to a platform-specific analytics source; an empty value
     * maps to the plain "ayb-android" source.
     */
    private String snsType;         // 三方登录类型
    /**
     * Third-party profile that supplies the sns user id, user name and avatar to createAndBind; it
     * is null if the caller sent no it_user_item extra.
     */
    private UserInfo userInfo;

    /**
     * Created only in submitPassword, so it stays null in the other flows; handleMessage checks
     * for this before dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Message 0 posted here is handled by handleMessage in this class, which dismisses the
     * progress dialog.
     */
    private final MessageHandler progressHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the title, tip text and back handler all read
        // fromWhere.
        initIntentData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page that matches the flow; activation (2000) has no case here, so
        // only the session-level onResume is recorded for it.
        switch (fromWhere) {
            case 2002:          // 绑定手机
                MobclickAgent.onPageStart("account.bindMobile.password");
                break;
            case 2008:          // 注册
                MobclickAgent.onPageStart("account.register.password");
                break;
            case 2005:          // 找回密码
                MobclickAgent.onPageStart("account.findPassword.password");
                break;
            case 2007:          // 三方登录，创建新账号
                MobclickAgent.onPageStart("account.bindNewAccount.password");
                break;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page names must match those started in onResume so that each start has a matching
        // end.
        switch (fromWhere) {
            case 2002:          // 绑定手机
                MobclickAgent.onPageEnd("account.bindMobile.password");
                break;
            case 2008:          // 注册
                MobclickAgent.onPageEnd("account.register.password");
                break;
            case 2005:          // 找回密码
                MobclickAgent.onPageEnd("account.findPassword.password");
                break;
            case 2007:          // 三方登录，创建新账号
                MobclickAgent.onPageEnd("account.bindNewAccount.password");
                break;
        }
        MobclickAgent.onPause(this);
    }

    private void initIntentData() {
        // For example, an intent with no it_from_where extra behaves as registration and gets the
        // register title and register analytics.
        fromWhere = getIntent().getIntExtra("it_from_where", 2008);
        countryCode = getIntent().getIntExtra("it_country_code", 86);
        mobile = getIntent().getStringExtra("it_mobile");
        verifyCode = getIntent().getStringExtra("it_code");
        snsType = getIntent().getStringExtra("it_sns_type");
        userInfo = (UserInfo) getIntent().getSerializableExtra("it_user_item");
    }

    private void initViews() {
        // For the registration flows, the back arrow logs a register event before closing, showing
        // that the user left at the password step; other flows just finish.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromWhere == 2008 || fromWhere == 2007) {
                    Map<String, String> map = new HashMap<>();
                    map.put("progress", "inputPassword");
                    map.put("message", "用户点击了返回按钮");
                    // For example, snsType "wechat" gives source "ayb-android-wechat", and an
                    // empty or null snsType gives "ayb-android".
                    if (!TextUtils.isEmpty(snsType))
                        switch (snsType) {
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
                    else map.put("source", "ayb-android");
                    MobclickAgent.onEvent(SetPwdActivity.this, "event_user_register", map);
                }

                finish();
            }
        });
        // In the reset flow, the prompt asks for a new password and the button shows the plain
        // confirm label instead of the layout's default texts.
        if (fromWhere == 2005) {      // 找回密码修改提示语
            tipText.setText(R.string.please_input_new_password);
            confirmButton.setText(R.string.confirm);
        }

        // Bind-mobile (2002) has no case here, so it keeps the title from the layout.
        switch (fromWhere) {
            case 2008:          // 注册
                navigationBar.setCenterTxtOrIcon(R.string.title_register, 0);
                break;
            case 2005:          // 重置密码 标题修改
                navigationBar.setCenterTxtOrIcon(R.string.title_forget_password, 0);
                break;
            case 2000:          // 激活状态
                navigationBar.setCenterTxtOrIcon(R.string.title_active_account, 0);
                break;
            case 2007:          // 三方登录，完善信息
                navigationBar.setCenterTxtOrIcon(R.string.title_perfect_user_info, 0);
                break;
        }
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button is disabled whenever the field is cleared
                // and enabled again once at least one character is typed.
                confirmButton.setEnabled(s.length() > 0);
            }
        });
    }


    /**
     * For the registration flows, the step is logged before validation, so an attempt is counted
     * even when the password is then rejected.
     */
    @Event(R.id.tv_act_set_pwd_confirm)
    private void onConfirmClick(View v) {
        if (fromWhere == 2008 || fromWhere == 2007) {        // 注册
            Map<String, String> map = new HashMap<>();
            map.put("progress", "inputPassword");
            map.put("message", "");
            if (!TextUtils.isEmpty(snsType))
                switch (snsType) {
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
            else map.put("source", "ayb-android");
            MobclickAgent.onEvent(this, "event_user_register", map);
        }
        // Activation and reset share one password-setting call; flows without a case pass
        // validation and then do nothing.
        if (isPasswordValid()) {
            switch (fromWhere) {
                case 2000:              // 激活状态
                case 2005:              // 找回密码 修改密码
                    submitPassword();
                    break;
                case 2008:              // 注册
                    registerAccount();
                    break;
                case 2007:              // 完善用户信息
                    createAndBindAccount();
                    break;
            }
        } else
            showInfoDialog(this, getString(R.string.please_input_correct_password), getString(R.string.confirm), null).show();
    }

    /**
     * Bounds are inclusive: 5 characters fail, 6 and 30 pass, 31 fails.
     */
    private boolean isPasswordValid() {
        return passwordEdit.getText().length() >= 6 && passwordEdit.getText().length() <= 30;
    }

    /**
     * Registers the mobile number with the code and password. There is no progress dialog and no
     * onError override here, so failures get only what ResponseCallback itself does.
     */
    private void registerAccount() {
        if (NetworkUtils.isNetworkAvailable())
            ApiClient.register(mobile, countryCode, verifyCode, passwordEdit.getText().toString(), mobile, new ResponseCallback<Login>() {

                @Override
                public void onSuccess(Login result) {
                    Map<String, String> map = new HashMap<>();
                    map.put("progress", "registerSuccess");
                    map.put("message", "");
                    map.put("source", "ayb-android");
                    MobclickAgent.onEvent(SetPwdActivity.this, "event_user_register", map);
                    Toast.makeText(SetPwdActivity.this, getString(R.string.register_success), Toast.LENGTH_LONG).show();
                    // Saves the new user id and token in app storage, which logs the user in
                    // before this screen returns RESULT_OK with no extras.
                    getZalveRioApp().setIntData("sp_user_id", result.getUser_id());
                    getZalveRioApp().setStringData("sp_token", result.getToken());
                    setResult(RESULT_OK);
                    finish();
                }
            }, null);
        else
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the password for the activation and reset flows while a progress dialog is shown. Every
     * callback outcome posts message 0 so the dialog is closed.
     */
    private void submitPassword() {
        if (NetworkUtils.isNetworkAvailable()) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.is_processing));
            ApiClient.setPassword(mobile, countryCode, verifyCode, passwordEdit.getText().toString(), new ResponseCallback<CommonMessage>() {
                @Override
                public void onSuccess(CommonMessage result) {
                    // The call counts as a success only when the reply message is exactly
                    // "success"; any other reply just closes the dialog and leaves the page open
                    // for another try.
                    if (result != null && "success".equals(result.getMessage())) {
                        if (fromWhere == 2005) {
                            Toast.makeText(SetPwdActivity.this, R.string.reset_pwd_success, Toast.LENGTH_LONG).show();
                        } else if (fromWhere == 2000) {
                            Toast.makeText(SetPwdActivity.this, R.string.active_success, Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent();
                        // Hands the new password back to the caller in it_password.
                        intent.putExtra("it_password", passwordEdit.getText().toString());
                        setResult(RESULT_OK, intent);
                        // The dismiss is posted before finish, so the dialog is closed once the
                        // activity is leaving.
                        progressHandler.sendMessage(0);
                        finish();
                    } else {
                        progressHandler.sendMessage(0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On network or server errors, the dialog is closed and the page stays open.
                    progressHandler.sendMessage(0);
                }
            }, null);
        } else
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new account from the third-party profile and the mobile number and binds the two,
     * using the create_and_bind mode. On success it stores the credentials like registration does,
     * and returns the platform type to the caller.
     */
    private void createAndBindAccount() {
        if (NetworkUtils.isNetworkAvailable())
            ApiClient.createAndBind("create_and_bind", userInfo.getSns_user_id(), snsType,
                    "mobile_phone", mobile, passwordEdit.getText().toString(), userInfo.getUser_name(), null, userInfo.getAvatar(), new ResponseCallback<Login>() {
                        @Override
                        public void onSuccess(Login result) {
                            Map<String, String> map = new HashMap<>();
                            map.put("progress", "registerSuccess");
                            map.put("message", "");
                            // Same source mapping as the back handler, but with no branch for an
                            // empty snsType.
                            switch (snsType) {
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
                            MobclickAgent.onEvent(SetPwdActivity.this, "event_user_register", map);
                            getZalveRioApp().setIntData("sp_user_id", result.getUser_id());
                            getZalveRioApp().setStringData("sp_token", result.getToken());
                            Intent intent = new Intent();
                            // Returns the platform type under it_sns_type so the caller can tell
                            // which login was completed.
                            intent.putExtra("it_sns_type", snsType);
                            setResult(RESULT_OK, intent);
                            finish();
                            android.widget.Toast.makeText(SetPwdActivity.this, R.string.perfect_success, Toast.LENGTH_SHORT).show();
                        }
                    }, null);
        else
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Message 0 closes the progress dialog if one exists; every message is reported as handled by
     * returning true.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
        }
        return true;
    }
}
