/*
 * Runs the SMS verification screen for several account flows, picked by the integer
 * "it_from_where" extra (2008, 2005, 2007, 2002, 2000). onCreate reads the intent and app-stored
 * data, sets the title for the flow and requests a code at once. The Next click checks the typed
 * code with the server, then either opens SetPwdActivity for a result or, for 2002, binds the
 * mobile directly. Results from SetPwdActivity are passed back to the caller. A one-second message
 * loop on the shared countdownSeconds field keeps the resend button disabled until the count
 * reaches zero.
 */
package com.zalverio.activity.account;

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
import com.zalverio.reponse.BindMobile;
import com.zalverio.reponse.CheckSMSCode;
import com.zalverio.reponse.SendSMS;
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
 * 验证码
 */
@ContentView(R.layout.act_verify)
public class VerifyActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_verify)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.cet_act_verify_code)
    private ClearEditText codeEditText;

    @ViewInject(R.id.tv_act_verify_next)
    private TextView nextButton;

    @ViewInject(R.id.tv_act_verify_resend)
    private TextView resendButton;

    /**
     * Number the code is sent to and checked against; it is also forwarded to SetPwdActivity.
     */
    private String mobile;

    private UserInfo userInfo;

    //countdown time for resend activeCode button
    private int countdownSeconds = 60;

    /**
     * Defaults to 86 when the intent has no "it_country_code" extra.
     */
    private int countryCode;

    //from whre to this activity and go where
    private int fromWhere;

    /**
     * Tick messages with what 1000 are posted here, and handleMessage counts them down.
     */
    private final MessageHandler handler = new MessageHandler(this);
    /**
     * token and userId come from app storage rather than the intent and are used only by the
     * bind-mobile call.
     */
    private String token;
    private int userId;
    /**
     * Used to tag analytics events with a source and, in flow 2007, forwarded to SetPwdActivity.
     */
    private String snsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the title and button label are chosen from fromWhere.
        readIntentData();
        initViews();
        // Requests a code and starts the resend countdown as soon as the screen opens.
        sendSmsCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values with no case here, such as 2000, start no named page; only session tracking below
        // runs.
        switch (fromWhere) {
            case 2008:
                MobclickAgent.onPageStart("account.register.verify");
                break;
            case 2005:
                MobclickAgent.onPageStart("account.findPassword.verify");
                break;
            case 2007:
                MobclickAgent.onPageStart("account.bindNewAccount.verify");
                break;
            case 2002:
                MobclickAgent.onPageStart("account.bindMobile.verify");
                break;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page names must match those started in onResume so each page start is paired with its
        // end.
        switch (fromWhere) {
            case 2008:
                MobclickAgent.onPageEnd("account.register.verify");
                break;
            case 2005:
                MobclickAgent.onPageEnd("account.findPassword.verify");
                break;
            case 2007:
                MobclickAgent.onPageEnd("account.bindNewAccount.verify");
                break;
            case 2002:
                MobclickAgent.onPageEnd("account.bindMobile.verify");
                break;
        }
        MobclickAgent.onPause(this);
    }

    /**
     * get Intent Data
     */
    private void readIntentData() {
        this.userId = getZalveRioApp().getIntData("sp_user_id");
        this.token = getZalveRioApp().getStringData("sp_token");
        this.countryCode = getIntent().getIntExtra("it_country_code", 86);
        // When the extra is missing, the screen behaves as flow 2008, which sends and checks
        // "register" codes.
        this.fromWhere = getIntent().getIntExtra("it_from_where", 2008);
        this.mobile = getIntent().getStringExtra("it_mobile");
        this.snsType = getIntent().getStringExtra("it_sns_type");
        this.userInfo = (UserInfo) getIntent().getSerializableExtra("it_user_item");
    }

    /**
     * init views
     */
    private void initViews() {
        // Only flow 2002 also relabels the Next button; unmatched values keep the layout's
        // defaults.
        switch (fromWhere) {
            case 2008:
                navigationBar.setCenterTxtOrIcon(R.string.title_register, 0);
                break;
            case 2005:
                navigationBar.setCenterTxtOrIcon(R.string.title_forget_password, 0);
                break;
            case 2007:
                navigationBar.setCenterTxtOrIcon(R.string.title_perfect_user_info, 0);
                break;
            case 2002:
                navigationBar.setCenterTxtOrIcon(R.string.title_bind_phone_number, 0);
                nextButton.setText(R.string.title_bind_phone_number);
                break;
            case 2000:
                navigationBar.setCenterTxtOrIcon(R.string.title_active_account, 0);
                break;
            default:
                break;
        }
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flows 2008 and 2007 log the back press as a registration step; every flow
                // then finishes.
                if (fromWhere == 2008 || fromWhere == 2007) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("progress", "inputCaptcha");
                    event.put("message", "\u7528\u6237\u70b9\u51fb\u4e86\u8fd4\u56de\u6309\u94ae");
                    // An empty snsType gives source "ayb-android"; a non-empty value other than
                    // qq, wechat or weibo leaves the source key unset.
                    if (!TextUtils.isEmpty(snsType)) {
                        switch (snsType) {
                            case "qq":
                                event.put("source", "ayb-android-qq");
                                break;
                            case "wechat":
                                event.put("source", "ayb-android-wechat");
                                break;
                            case "weibo":
                                event.put("source", "ayb-android-weibo");
                                break;
                        }
                    } else {
                        event.put("source", "ayb-android");
                    }
                    MobclickAgent.onEvent(VerifyActivity.this, "event_user_register", event);
                }
                finish();
            }
        });
        // Starts disabled and shows 60 so the button already matches the state that the first tick
        // continues from.
        resendButton.setEnabled(false);
        resendButton.setText(getString(R.string.verify_resend, countdownSeconds));
        resendButton.setTextColor(getResources().getColor(R.color.txt_light_gray));
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Next for any non-empty input; the exact six-character rule is enforced
                // only when Next is clicked.
                nextButton.setEnabled((s.toString().length() > 0));
            }
        });
    }

    /**
     * next button click
     *
     * @param view view
     */
    @Event(R.id.tv_act_verify_next)
    private void onNextClick(View view) {
        // Logs the same registration event as the back button, but with an empty message.
        if (fromWhere == 2008 || fromWhere == 2007) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("progress", "inputCaptcha");
            event.put("message", "");
            if (!TextUtils.isEmpty(snsType)) {
                switch (snsType) {
                    case "qq":
                        event.put("source", "ayb-android-qq");
                        break;
                    case "wechat":
                        event.put("source", "ayb-android-wechat");
                        break;
                    case "weibo":
                        event.put("source", "ayb-android-weibo");
                        break;
                }
            } else {
                event.put("source", "ayb-android");
            }
            MobclickAgent.onEvent(this, "event_user_register", event);
        }
        // Flows 2005 and 2000 both check a "find_password" code; a fromWhere with no case does
        // nothing after a valid length.
        if (isCodeValid()) {
            switch (fromWhere) {
                case 2008:
                    checkSmsCode("register");
                    break;
                case 2005:
                case 2000:
                    checkSmsCode("find_password");
                    break;
                case 2007:
                    checkSmsCode("register");
                    break;
                case 2002:
                    checkSmsCode("bind_mobile");
                    break;
            }
        } else {
            // For example, "12345" enables Next but lands here, because it is five characters
            // long.
            showInfoDialog(this, getString(R.string.please_input_correct_verify), getString(R.string.confirm), null).show();
        }
    }

    /**
     * resend button click
     *
     * @param view view
     */
    @Event(R.id.tv_act_verify_resend)
    private void onResendClick(View view) {
        // The button is enabled only after a countdown ends, so a click starts one new tick chain
        // rather than running two at once.
        sendSmsCode();
        codeEditText.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1025, 1013 and 1021 come from the SetPwdActivity launches below; on RESULT_OK this
        // screen reports success to its own caller and closes.
        if (requestCode == 1025 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1013 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1021 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * activeCode is valid
     *
     * @return boolean
     */
    private boolean isCodeValid() {
        // Checks length only, not the characters, so "abcdef" passes here and is judged by the
        // server.
        return codeEditText.getText().toString().length() == 6;
    }

    /**
     * check sms code
     */
    private void checkSmsCode(final String type) {
        // When offline, a toast is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request type chosen by onNextClick must match the type used when the code was sent,
        // e.g. "register" for flow 2007.
        ApiClient.verifySmsCode(mobile, countryCode, codeEditText.getText().toString(), type, new ResponseCallback<CheckSMSCode>() {
            @Override
            public void onSuccess(CheckSMSCode codeCheck) {
                // Any result other than "pass", including a null response, shows the same
                // wrong-code dialog as a bad length.
                if (codeCheck != null && "pass".equals(codeCheck.getResult())) {
                    if ("register".equals(type)) {
                        // Flow 2008 forwards the verified code itself, while flow 2007 below
                        // forwards the user item and snsType instead of the code.
                        if (fromWhere == 2008) {
                            Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                            intent.putExtra("it_mobile", mobile);
                            intent.putExtra("it_code", codeEditText.getText().toString());
                            intent.putExtra("it_from_where", fromWhere);
                            intent.putExtra("it_country_code", countryCode);
                            startActivityForResult(intent, 1025);
                        } else if (fromWhere == 2007) {
                            Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                            intent.putExtra("it_mobile", mobile);
                            intent.putExtra("it_from_where", 2007);
                            intent.putExtra("it_user_item", userInfo);
                            intent.putExtra("it_sns_type", snsType);
                            intent.putExtra("it_country_code", countryCode);
                            startActivityForResult(intent, 1021);
                        }
                    } else if ("find_password".equals(type)) {
                        Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                        intent.putExtra("it_mobile", mobile);
                        intent.putExtra("it_code", codeEditText.getText().toString());
                        intent.putExtra("it_from_where", fromWhere);
                        intent.putExtra("it_country_code", countryCode);
                        // The launch's request code depends on the flow, so that onActivityResult
                        // can tell which result to pass back.
                        if (fromWhere == 2005) {
                            startActivityForResult(intent, 1013);
                        } else if (fromWhere == 2000) {
                            startActivityForResult(intent, 1000);
                        }
                    } else if ("activate_account".equals(type)) {
                        Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                        intent.putExtra("it_mobile", mobile);
                        intent.putExtra("it_code", codeEditText.getText().toString());
                        intent.putExtra("it_from_where", fromWhere);
                        intent.putExtra("it_country_code", countryCode);
                        startActivityForResult(intent, 1000);
                    } else if ("bind_mobile".equals(type)) {
                        // The network is checked again before the second request, because binding
                        // is a separate call made after the check passes.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            Toast.makeText(VerifyActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ApiClient.bindMobile(userId, token, mobile, countryCode, codeEditText.getText().toString(), new ResponseCallback<BindMobile>() {
                            @Override
                            public void onSuccess(BindMobile bindMobile) {
                                // The bound-mobile response is returned to the caller under
                                // "it_bind_mobile_item".
                                Toast.makeText(VerifyActivity.this, R.string.bind_mobile_success, Toast.LENGTH_LONG).show();
                                Intent data = new Intent();
                                data.putExtra("it_bind_mobile_item", bindMobile);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }, null);
                    }
                } else {
                    showInfoDialog(VerifyActivity.this, getString(R.string.please_input_correct_verify), getString(R.string.confirm), null).show();
                }
            }
        }, null);
    }

    /**
     * send sms active Code
     */
    private void sendSmsCode() {
        // The countdown is scheduled before the network check, so it runs even when the request is
        // skipped for being offline.
        int delayMillis = 1000;
        Message message = handler.obtainMessage(1000);
        handler.sendMessageDelayed(message, delayMillis);
        // "register" stays as the type for fromWhere values with no case.
        String type = "register";
        switch (fromWhere) {
            case 2008:
                type = "register";
                break;
            case 2005:
                type = "find_password";
                break;
            case 2000:
                type = "find_password";
                break;
            case 2007:
                type = "register";
                break;
            case 2002:
                type = "bind_mobile";
                break;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        // The response is not used here; the code only needs to arrive by SMS.
        ApiClient.requestSmsCode(mobile, countryCode, type, new ResponseCallback<SendSMS>() {
            @Override
            public void onSuccess(SendSMS sendSMS) {
                super.onSuccess(sendSMS);
            }
        }, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                int delayMillis = 1000;
                // For example, the first tick takes 60 to 59 and shows 59; the tick that reaches 0
                // resets the count to 60 and enables the button instead.
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    resendButton.setEnabled(false);
                    resendButton.setText(getString(R.string.verify_resend, countdownSeconds));
                    resendButton.setTextColor(getResources().getColor(R.color.txt_light_gray));
                    Message message = handler.obtainMessage(1000);
                    // Each tick schedules the next one, so the loop continues only while the count
                    // is above zero.
                    handler.sendMessageDelayed(message, delayMillis);
                } else {
                    countdownSeconds = 60;
                    resendButton.setEnabled(true);
                    resendButton.setText(getString(R.string.verify_enable));
                    resendButton.setTextColor(getResources().getColor(R.color.txt_red));
                    resendButton.requestFocus();
                    // Drops any queued tick so that a reset button is not counted down again.
                    handler.removeMessages(1000);
                }
                break;
        }
        return true;
    }
}
