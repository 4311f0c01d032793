/*
 * Collects a mobile number, checks its format locally and passes it on to VerifyActivity according
 * to the integer mode read from the "it_from_where" extra. The mode is read once in initData,
 * before initViews, and picks the title and the tips visibility. It also decides the route: modes
 * 2000 and 2002 ask the server through checkMobileRegister whether the number exists, and any
 * other mode opens verification directly. Each verification launch uses its own request code.
 * onActivityResult then closes this screen with RESULT_OK once that child succeeds, and forwards a
 * user object only for request 1009.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_CHECK_MOBILE;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberActivity extends BaseActivity {

    private static final String TAG = PhoneNumberActivity.class.getSimpleName();

    @ViewInject(R.id.nbv_act_phone_number)
    private NavigationBarView nbv;

    @ViewInject(R.id.et_act_phone_number_mobile)
    private EditText          et_phone_number;

    @ViewInject(R.id.ll_act_phone_number_error_msg)
    private LinearLayout      ll_error_msg;

    @ViewInject(R.id.ll_act_phone_number_tips)
    private LinearLayout      ll_tips;

    @ViewInject(R.id.tv_act_phone_number_error_msg)
    private TextView          tv_error_msg;

    @ViewInject(R.id.tv_act_phone_number_next)
    private TextView          tv_next;

    private int               mFromWhere;           // 区分启动该Activity的地方

    /**
     * Last parsed server reply from checkMobileRegister; it is only read inside that callback,
     * right after it is assigned.
     */
    private RESPONSE_CHECK_MOBILE mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_number);
        // Injection fills the @ViewInject fields and binds the @OnClick handler, and initViews
        // dereferences those fields, so this must run first.
        ViewUtils.inject(this);
        // initData must come before initViews because the mode it reads selects the title and the
        // tips state.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // Falls back to 2000 when the extra is absent, so a launch without it takes the mode-2000
        // path.
        mFromWhere = getIntent().getIntExtra("it_from_where", 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1009 is only issued for mode 2002 after the server reports the number as
        // unknown; the returned UserBean under "it_user_item" is copied into a new result Intent,
        // and a RESULT_OK with null data leaves this screen open.
        if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Intent intent = new Intent();
                    UserBean user = (UserBean) data.getSerializableExtra("it_user_item");
                    intent.putExtra("it_user_item", user);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == 1028) {
            // Request 1028 comes from the unregistered path for mode 2000, and 1030 from click for
            // modes that skip the server check; both only pass success upward, without data.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 1030) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void initViews() {
        // Any mode not listed keeps whatever title and tips visibility the layout declares.
        switch (mFromWhere) {
        case 0:
            nbv.setCenterTxtOrIcon(R.string.title_phone_number, 0);
            ll_tips.setVisibility(View.INVISIBLE);
            break;
        case 2000:
            nbv.setCenterTxtOrIcon(R.string.title_register_1, 0);
            ll_tips.setVisibility(View.INVISIBLE);
            break;
        case 2001:
            nbv.setCenterTxtOrIcon(R.string.title_forget_password, 0);
            ll_tips.setVisibility(View.VISIBLE);
            break;
        case 2002:
            nbv.setCenterTxtOrIcon(R.string.title_bind_phone_number, 0);
            ll_tips.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }

        nbv.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates after each edit: a valid number hides any earlier error and enables
                // the next button, while an invalid one only disables it and leaves a shown error
                // unchanged.
                if (checkPhoneNumberValidate()) {
                    ll_error_msg.setVisibility(View.INVISIBLE);
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }
            }
        });
    }

    @OnClick(R.id.tv_act_phone_number_next)
    private void click(View v) {

        if (checkPhoneNumberValidate()) {
            ll_error_msg.setVisibility(View.INVISIBLE);
            // Only modes 2000 and 2002 need the registration check; other modes, for example 0 or
            // 2001, open VerifyActivity at once with request code 1030.
            if (mFromWhere == 2000 || mFromWhere == 2002) {
                checkMobileRegister();
            } else {
                Intent intent = new Intent(this, VerifyActivity.class);
                intent.putExtra("it_from_where", mFromWhere);
                intent.putExtra("it_mobile", et_phone_number.getText().toString());
                startActivityForResult(intent, 1030);
            }
        } else {
            // The error panel is shown only from this click path and is never shown while the user
            // types.
            ll_error_msg.setVisibility(View.VISIBLE);
            tv_error_msg.setText(getString(R.string.please_input_correct_phone_number));
        }
    }

    /**
     * 验证手机号
     */
    private boolean checkPhoneNumberValidate() {
        // Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits. "13812345678" matches, "12812345678" fails on the second digit and "1381234567"
        // fails on length.
        Pattern pattern = Pattern.compile("^1[34578]\\d{9}$");
        Matcher matcher = pattern.matcher(et_phone_number.getText().toString());

        return matcher.matches();
    }

    /**
     * 验证手机是否注册过
     */
    private void checkMobileRegister() {
        CommonURL.checkPhoneNumber(et_phone_number.getText().toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Status codes below 300 are parsed as a check-mobile reply; any other status that
                // reaches onSuccess is parsed as a failure body instead.
                if (responseInfo.statusCode < 300) {
                    Gson gson = new Gson();
                    mData = gson.fromJson(responseInfo.result, new TypeToken<RESPONSE_CHECK_MOBILE>() {
                    }.getType());
                    if (mData != null) {
                        // The comparison ignores case, and an exist value other than yes or no,
                        // including null, does nothing.
                        if ("yes".equalsIgnoreCase(mData.getExist())) {// 该手机号注册过
                            ll_error_msg.setVisibility(View.VISIBLE);
                            // Only modes 2000 and 2002 reach this method, so one of the two
                            // messages is always set here.
                            if (mFromWhere == 2000) {
                                tv_error_msg.setText(getString(R.string.register_mobile_has_registed));
                            } else if (mFromWhere == 2002) {// 区分是绑定手机还是注册
                                tv_error_msg.setText(getString(R.string.bind_mobile_has_binded));
                            }
                        } else if ("no".equalsIgnoreCase(mData.getExist())) {// 该手机号未注册过
                            // The mode in this branch is 2000, which launches with request 1028,
                            // while mode 2002 uses 1009 so that onActivityResult forwards the
                            // returned user.
                            if (mFromWhere != 2002) {
                                Intent intent = new Intent();
                                intent.setClass(PhoneNumberActivity.this, VerifyActivity.class);
                                intent.putExtra("it_from_where", mFromWhere);
                                intent.putExtra("it_mobile", et_phone_number.getText().toString());
                                startActivityForResult(intent, 1028);
                            } else {
                                Intent intent = new Intent(PhoneNumberActivity.this, VerifyActivity.class);
                                intent.putExtra("it_from_where", mFromWhere);
                                intent.putExtra("it_mobile", et_phone_number.getText().toString());
                                startActivityForResult(intent, 1009);
                            }
                        }
                    }
                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    // Falls back to an empty toast text when the body does not parse to an object.
                    String message = "";
                    if (returnData != null) {
                        message = returnData.getMessage();
                    }
                    Toast.makeText(PhoneNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                // Transport-level failure: the toast shows the exception code followed directly by
                // the message text, with no separator.
                Toast.makeText(PhoneNumberActivity.this, "onFailure:" + e.getExceptionCode() + arg1,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
