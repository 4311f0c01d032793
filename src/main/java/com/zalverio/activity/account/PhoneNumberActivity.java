/*
 * Collects a phone number for one of four account flows (register, forget password, bind a phone,
 * complete user info), chosen by the "it_from_where" extra. Next first checks the number locally,
 * then asks the server whether it is well formed. For every flow except forget password, it also
 * asks whether the number already exists before opening VerifyActivity with a request code tied to
 * the flow. onActivityResult closes this screen with RESULT_OK when any of those child screens, or
 * LoginActivity, succeeds, and it applies a country picked in CountryActivity. The flow value,
 * country code and country name are fields shared by the view setup, the click handlers and the
 * analytics page calls.
 */
package com.zalverio.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.base.basesdk.data.response.UserInfo;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import zalverio.com.account.view.CountryActivity;
import zalverio.com.account.view.LoginActivity;
import zalverio.com.account.view.VerifyActivity;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and every view field come from xUtils annotations, and the Event methods below are
 * bound to view ids the same way, so no setContentView, findViewById or setOnClickListener call
 * appears here for them.
 */
@ContentView(R.layout.act_phone_number)
public class PhoneNumberActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_phone_number)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.cet_act_phone_number_mobile)
    private ClearEditText mobileInput;
    @ViewInject(R.id.tv_act_phone_number_next)
    private TextView nextButton;
    @ViewInject(R.id.tv_act_phone_number_country_code)
    private TextView countryCodeView;
    @ViewInject(R.id.tv_act_phone_number_country_name)
    private TextView countryNameView;

    /**
     * forgetTipLayout is shown only in the forget-password flow; perfectTipLayout is shown in the
     * other three.
     */
    @ViewInject(R.id.ll_act_phone_number_forget_tip)
    private LinearLayout forgetTipLayout;
    @ViewInject(R.id.ll_act_phone_number_perfect_tip)
    private LinearLayout perfectTipLayout;

    /**
     * The default country is +86, paired with countryName. Both are replaced together when
     * CountryActivity returns under request 1008, and isMobileValid applies its local pattern only
     * while this value is 86.
     */
    private int countryCode = 86;
    private String countryName = "中国";
    /**
     * This flow selector picks the title, the tips, the analytics page names, whether the
     * existence check runs, and which request code VerifyActivity is started with.
     */
    private int fromWhere;
    /**
     * userInfo and snsType are forwarded to VerifyActivity only in the complete-info flow. snsType
     * also picks the analytics source value.
     */
    private UserInfo userInfo;
    private String snsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before setupViews, because the title and tip visibility depend on
        // fromWhere.
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These page names must match those passed to onPageEnd in onPause, so that start and end
        // pair up. An unknown flow records no page but still reports the resume.
        switch (fromWhere) {
            case Common.FROM_BIND_PHONE_NUMBER:
                MobclickAgent.onPageStart("account.bindMobile.mobile");
                break;
            case Common.FROM_PERFECT_USER_INFO:
                MobclickAgent.onPageStart("account.bindNewAccount.mobile");
                break;
            case Common.FROM_REGISTER:
                MobclickAgent.onPageStart("account.register.mobile");
                break;
            case Common.FROM_FORGET_PASSWORD:
                MobclickAgent.onPageStart("account.findPassword.mobile");
                break;
            default:
                break;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (fromWhere) {
            case Common.FROM_BIND_PHONE_NUMBER:
                MobclickAgent.onPageEnd("account.bindMobile.mobile");
                break;
            case Common.FROM_PERFECT_USER_INFO:
                MobclickAgent.onPageEnd("account.bindNewAccount.mobile");
                break;
            case Common.FROM_REGISTER:
                MobclickAgent.onPageEnd("account.register.mobile");
                break;
            case Common.FROM_FORGET_PASSWORD:
                MobclickAgent.onPageEnd("account.findPassword.mobile");
                break;
            default:
                break;
        }
        MobclickAgent.onPause(this);
    }

    private void readIntentExtras() {
        // A missing flow extra falls back to the register flow.
        fromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_REGISTER);
        userInfo = (UserInfo) getIntent().getSerializableExtra("it_user_item");
        snsType = getIntent().getStringExtra("it_sns_type");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child screen reports back under its own request code. 1005 is the bind flow's
        // VerifyActivity, and its BindMobile result is handed on to this screen's caller. If that
        // result arrives without data, nothing happens and the screen stays open.
        if (requestCode == 1005 && resultCode == RESULT_OK && data != null) {
            Intent i = new Intent();
            i.putExtra("it_bind_mobile_item", (BindMobile) data.getSerializableExtra("it_bind_mobile_item"));
            setResult(RESULT_OK, i);
            finish();
        } else if (requestCode == 1025 && resultCode == RESULT_OK) {
            // 1025, 1013, 1021 and 1014 come from the register, forget-password and complete-info
            // VerifyActivity, and from the LoginActivity offered for an already registered number.
            // Success in any of them ends this screen with RESULT_OK and no data.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1013 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1021 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1014 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1008 && resultCode == RESULT_OK && data != null) {
            // Request 1008 returns the chosen country. The code and name are stored and both
            // labels are refreshed, so the display matches the code later sent to the server.
            CountryCode code = (CountryCode) data.getSerializableExtra("it_country_code_item");
            countryCode = code.getCode();
            countryName = code.getVal();
            countryNameView.setText(countryName);
            countryCodeView.setText("+" + countryCode);
        }
    }

    private void setupViews() {
        // Forget password removes the other tip with GONE, while the other flows keep the forget
        // tip's space with INVISIBLE. An unknown flow leaves the title and tips as the layout
        // defines them.
        switch (fromWhere) {
            case Common.FROM_FORGET_PASSWORD:
                navigationBar.setCenterTxtOrIcon(R.string.title_forget_password, 0);
                forgetTipLayout.setVisibility(View.VISIBLE);
                perfectTipLayout.setVisibility(View.GONE);
                break;
            case Common.FROM_PERFECT_USER_INFO:
                navigationBar.setCenterTxtOrIcon(R.string.title_perfect_user_info, 0);
                forgetTipLayout.setVisibility(View.INVISIBLE);
                perfectTipLayout.setVisibility(View.VISIBLE);
                break;
            case Common.FROM_REGISTER:
                navigationBar.setCenterTxtOrIcon(R.string.title_register, 0);
                forgetTipLayout.setVisibility(View.INVISIBLE);
                perfectTipLayout.setVisibility(View.VISIBLE);
                break;
            case Common.FROM_BIND_PHONE_NUMBER:
                navigationBar.setCenterTxtOrIcon(R.string.title_bind_phone_number, 0);
                forgetTipLayout.setVisibility(View.INVISIBLE);
                perfectTipLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        countryCodeView.setText("+" + countryCode);
        countryNameView.setText(countryName);

        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is logged as a registration event only in the register and complete-info
                // flows. Every flow then closes without setting a result.
                if (fromWhere == Common.FROM_REGISTER || fromWhere == Common.FROM_PERFECT_USER_INFO) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("progress", "inputMobile");
                    map.put("message", "用户点击了返回按钮");

                    // An snsType other than qq, weibo or wechat adds no source key at all, while
                    // an empty or null one gets the plain "ayb-android" source.
                    if (!TextUtils.isEmpty(snsType)) {
                        switch (snsType) {
                            case "qq":
                                map.put("source", "ayb-android-qq");
                                break;
                            case "weibo":
                                map.put("source", "ayb-android-weibo");
                                break;
                            case "wechat":
                                map.put("source", "ayb-android-wechat");
                                break;
                        }
                    } else {
                        map.put("source", "ayb-android");
                    }

                    MobclickAgent.onEvent(PhoneNumberActivity.this,
                            "event_user_register", map);
                }

                finish();
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled as soon as any text exists; the format itself is checked only
                // when Next is clicked.
                nextButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Event(value = R.id.tv_act_phone_number_next)
    private void onNextClick(View v) {
        // This is the same registration event as the back button but with an empty message. It is
        // logged before validation, so it fires even when the number is then rejected.
        if (fromWhere == Common.FROM_REGISTER || fromWhere == Common.FROM_PERFECT_USER_INFO) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("progress", "inputMobile");
            map.put("message", "");

            if (!TextUtils.isEmpty(snsType)) {
                switch (snsType) {
                    case "qq":
                        map.put("source", "ayb-android-qq");
                        break;
                    case "weibo":
                        map.put("source", "ayb-android-weibo");
                        break;
                    case "wechat":
                        map.put("source", "ayb-android-wechat");
                        break;
                }
            } else {
                map.put("source", "ayb-android");
            }

            MobclickAgent.onEvent(PhoneNumberActivity.this,
                    "event_user_register", map);

        }

        // Three gates run in order: the local pattern, network availability, then the server's
        // format check. A failure at any gate shows a dialog or toast and stops the flow.
        if (isMobileValid()) {
            if (NetWorkUtils.isNetworkAvailable()) {
                ApiClient.validateMobile(mobileInput.getText().toString(), countryCode, new ResponseCallback<CheckMobile>() {
                    @Override
                    public void onSuccess(CheckMobile checkMobile) {
                        // Status "yes" means the server accepted the number. Forget password skips
                        // the existence check and goes straight to VerifyActivity under request
                        // 1013; the other flows continue in checkMobileRegistered.
                        if ("yes".equals(checkMobile.getStatus())) {
                            if (fromWhere != Common.FROM_FORGET_PASSWORD) {
                                checkMobileRegistered();
                            } else {
                                Intent i = new Intent(PhoneNumberActivity.this, VerifyActivity.class);
                                i.putExtra("it_from_where", fromWhere);
                                i.putExtra("it_mobile", mobileInput.getText().toString());
                                i.putExtra("it_country_code", countryCode);
                                startActivityForResult(i, 1013);
                            }
                        } else {
                            showInfoDialog(PhoneNumberActivity.this,
                                    getString(R.string.please_input_correct_phone_number),
                                    getString(R.string.confirm),
                                    null)
                                    .show();
                        }
                    }
                }, null);
            } else {
                Toast.makeText(this, R.string.check_http_failure,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            showInfoDialog(this, getString(R.string.please_input_correct_phone_number),
                    getString(R.string.confirm),
                    null)
                    .show();
        }
    }

    @Event(value = R.id.ll_act_phone_number_website)
    private void onWebsiteClick(View v) {
        // Opens the in-app web view with a localized title; the result is not awaited.
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("it_url", "http://www.app.example/");
        i.putExtra("it_title", getString(R.string.zalverio_town));
        startActivity(i);
    }

    @Event(value = R.id.ll_act_phone_number_mobile)
    private void onMobileClick(View v) {
        Intent i = new Intent();
        // The dialer opens with the number filled in, which needs no CALL_PHONE permission.
        i.setAction(Intent.ACTION_DIAL);
        // The number dialed comes from a string resource.
        i.setData(Uri.parse("tel:" + getString(R.string.zalverio_phone)));
        startActivity(i);
    }

    @Event(value = R.id.ll_act_phone_number_protocol)
    private void onProtocolClick(View v) {
        // Unlike the website page, no title extra is passed here.
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("it_url", "http://zl.app.example/ayb/protocol");
        startActivity(i);
    }

    @Event(value = R.id.ll_act_phone_number_country)
    private void onCountryClick(View v) {
        // The chosen country comes back in onActivityResult under request 1008.
        Intent i = new Intent(this, CountryActivity.class);
        startActivityForResult(i, 1008);
    }

    // Only mainland China (+86) numbers are checked against the local pattern.
    private boolean isMobileValid() {
        // Any other country code accepts every input here, leaving the format check to the
        // server's validateMobile call.
        if (countryCode != 86) {
            return true;
        }

        // For +86 the whole text must be 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more
        // digits. For example, "13812345678" matches, but "12812345678" (second digit 2) and the
        // ten-digit "1381234567" do not. Spaces or a leading +86 also fail, since matches needs
        // the full string.
        Pattern p = Pattern.compile("^1[34578]\\d{9}$");
        Matcher m = p.matcher(mobileInput.getText().toString());
        return m.matches();
    }

    private void checkMobileRegistered() {
        // Network availability is checked again because this runs later, from the asynchronous
        // validateMobile callback.
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.checkMobileExists(mobileInput.getText().toString(), countryCode, new ResponseCallback<CheckMobile>() {
                @Override
                public void onSuccess(CheckMobile mobile) {
                    // A null response, or an exist value other than yes or no (compared ignoring
                    // case), leaves the screen unchanged with no message.
                    if (mobile != null){
                        if ("yes".equalsIgnoreCase(mobile.getExist())) {
                            // For a number that already exists, register offers LoginActivity
                            // under request 1014, while bind and complete-info only show a
                            // message. Forget password never reaches this method.
                            if (fromWhere == Common.FROM_REGISTER) {
                                showInfoDialog(PhoneNumberActivity.this,
                                        getString(R.string.register_mobile_has_registed),
                                        getString(R.string.confirm),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent i = new Intent(PhoneNumberActivity.this, LoginActivity.class);
                                                startActivityForResult(i, 1014);
                                            }
                                        }).show();
                            } else if (fromWhere == Common.FROM_BIND_PHONE_NUMBER) {
                                showInfoDialog(PhoneNumberActivity.this,
                                        getString(R.string.bind_mobile_has_binded),
                                        getString(R.string.confirm),
                                        null)
                                        .show();
                            } else if (fromWhere == Common.FROM_PERFECT_USER_INFO) {
                                showInfoDialog(PhoneNumberActivity.this,
                                        getString(R.string.perfect_mobile_has_registed),
                                        getString(R.string.confirm),
                                        null)
                                        .show();
                            }
                        } else if ("no".equalsIgnoreCase(mobile.getExist())) {
                            // For a new number, VerifyActivity gets the flow, number and country
                            // code, with a request code per flow that onActivityResult maps back:
                            // register 1025, bind 1005, and complete-info 1021. The complete-info
                            // flow also forwards the user info and snsType.
                            Intent i = new Intent(PhoneNumberActivity.this, VerifyActivity.class);
                            i.putExtra("it_from_where", fromWhere);
                            i.putExtra("it_mobile", mobileInput.getText().toString());
                            i.putExtra("it_country_code", countryCode);
                            if (fromWhere == Common.FROM_REGISTER) {
                                startActivityForResult(i, 1025);
                            } else if (fromWhere == Common.FROM_BIND_PHONE_NUMBER) {
                                startActivityForResult(i, 1005);
                            } else if (fromWhere == Common.FROM_PERFECT_USER_INFO) {
                                i.putExtra("it_user_item", userInfo);
                                i.putExtra("it_sns_type", snsType);
                                startActivityForResult(i, 1021);
                            }
                        }
                    }
                }
            }, null);
        } else {
            // This is the same toast as when the network is unavailable before validation.
            Toast.makeText(this, R.string.check_http_failure,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
