/*
 * Drives a phone SMS verification screen: a one-second countdown gates the resend button, and the
 * entered six-digit code is sent to the presenter for checking. The "it_from_where" extra sets the
 * entry mode. The mode picks the title, the analytics page name and the type string sent with both
 * the SMS request and the code check. checkVerifyCode stores that type in mTypedata, and Success
 * routes on it. The register, find_password and activate_account types open SetPwdActivity for a
 * result, while bind_mobile makes a bind call and then finishes. onActivityResult passes a
 * RESULT_OK from the password screen back to this screen's caller.
 */
package com.zalverio.ui.account.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.param.SMSCodeParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.param.bindMobileParams;
import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.CheckSMSCode;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.MD5utils;
import com.base.basesdk.utils.ToastUtils;
import com.base.basesdk.utils.WeakHandler;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.UmengEventUtils;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.account.mvp.present.VerifyContract;
import com.zalverio.ui.account.mvp.present.imp.VerifyPresenter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own Handler.Callback, so the WeakHandler delivers countdown ticks to
 * handleMessage. Both buttons also send their clicks to onClick here.
 */
public class VerifyActivity extends BaseActivity<VerifyContract.Presenter> implements VerifyContract.View ,Handler.Callback{

    private NavigationBarView mNbv;
    private TextView mTv_next;
    private TextView mTv_resend;
    private ClearEditText mCet_verify_code;

    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Seconds left before resend is allowed. It drops by one per handler tick and is reset to 60
     * when it reaches zero, so the next countdown starts full.
     */
    private int mRemainTime = 60;
    /**
     * Type string of the last check request. It stays empty until checkVerifyCode runs, and while
     * empty no branch in Success matches.
     */
    private String mTypedata = "";

    private int mCurrentCountryCode;
    private String mMobile;

    private UserInfo mCurrentUser;
    private String mCurrentSNSType;

    /**
     * Entry mode from the intent, defaulting to 2008. It picks the title, the analytics page, the
     * SMS type and where an accepted code leads.
     */
    private int mFromWhere;

    /**
     * Messages with what 1000 are countdown ticks. They are posted from initData and
     * sendSMSSuccess and reposted by handleMessage itself.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                // resend countdown tick
                mRemainTime--;
                if (mRemainTime > 0) {
                    mTv_resend.setEnabled(false);

                    mTv_resend.setText(getString(R.string.verify_resend, mRemainTime));
                    mTv_resend.setTextColor(getResources().getColor(R.color.txt_light_gray));

                    // Each tick schedules exactly one follow-up tick, which keeps the countdown
                    // running one message at a time.
                    Message mapiMsg = mHandler.obtainMessage(1000);
                    mHandler.sendMessageDelayed(mapiMsg, 1000);
                } else {
                    mRemainTime = 60;
                    mTv_resend.setEnabled(true);

                    mTv_resend.setText(getString(R.string.verify_enable));
                    mTv_resend.setTextColor(getResources().getColor(R.color.txt_red));
                    mTv_resend.requestFocus();
                    // Clears any tick still queued, so no pending message keeps decrementing the
                    // freshly reset value.
                    mHandler.removeMessages(1000);
                }
                break;
            }
            default:
                break;
        }
        // Returning true tells the handler the message was consumed here.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs this onPageStart with the onPageEnd of the same name in onPause. Mode 2000
        // has a title in initData but no page name here, so it is not reported.
        switch (mFromWhere) {
            case 2008:
                MobclickAgent.onPageStart("account.register.verify");
                break;
            case 2002:
                MobclickAgent.onPageStart("account.bindMobile.verify");
                break;
            case 2005:
                MobclickAgent.onPageStart("account.findPassword.verify");
                break;
            case 2007:
                MobclickAgent.onPageStart("account.bindNewAccount.verify");
                break;
            default:
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
		 // The names must match those in onResume. mFromWhere is only assigned in initData, so
		 // both switches see the same mode.
		 switch (mFromWhere) {
            case 2008:
                MobclickAgent.onPageEnd("account.register.verify");
                break;
            case 2002:
                MobclickAgent.onPageEnd("account.bindMobile.verify");
                break;
            case 2005:
                MobclickAgent.onPageEnd("account.findPassword.verify");
                break;
            case 2007:
                MobclickAgent.onPageEnd("account.bindNewAccount.verify");
                break;
            default:
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void initView() {
        mNbv = ((NavigationBarView) findViewById(R.id.nbv_act_verify));
        mTv_next = ((TextView) findViewById(R.id.tv_act_verify_next));
        mTv_resend = ((TextView) findViewById(R.id.tv_act_verify_resend));
        mCet_verify_code = ((ClearEditText) findViewById(R.id.cet_act_verify_code));

        // Both views route to onClick, which dispatches on the view id.
        mTv_next.setOnClickListener(this);
        mTv_resend.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The countdown starts as soon as data is initialised, with no SMS sent from this method.
        // bindEvent puts the resend label into its matching waiting state.
        Message mapiMsg = mHandler.obtainMessage(1000);
        mHandler.sendMessageDelayed(mapiMsg, 1000);
        // Sets the presenter that sendVerifySMS, checkVerifyCode and Success call into.
        bindPresenter(new VerifyPresenter(this));

        //登录后的用户信息
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken  = ZalveRioApplication.getToken();

        // The country code falls back to 86 when the caller gives none.
        mCurrentCountryCode = getIntent().getIntExtra("it_country_code", 86);

        mFromWhere = getIntent().getIntExtra("it_from_where", 2008);
        mMobile    = getIntent().getStringExtra("it_mobile");
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
        // The user item and SNS type are forwarded to SetPwdActivity only in the 2007 register
        // path.
        mCurrentUser = (UserInfo) getIntent().getSerializableExtra("it_user_item");

        switch (mFromWhere) {
            case 2000:
                mNbv.setCenterTxtOrIcon(R.string.title_active_account, 0);
                break;
            case 2008:
                mNbv.setCenterTxtOrIcon(R.string.title_register, 0);
                break;
            case 2002:
                mNbv.setCenterTxtOrIcon(R.string.title_bind_phone_number, 0);
                // Only the bind mode relabels the next button as well as the title.
                mTv_next.setText(R.string.title_bind_phone_number);
                break;
            case 2005:
                mNbv.setCenterTxtOrIcon(R.string.title_forget_password, 0);
                break;
            case 2007:
                mNbv.setCenterTxtOrIcon(R.string.title_perfect_user_info, 0);
                break;
            default:
        }
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the back tap with the mode and SNS type before closing.
                UmengEventUtils.umengAccount(mFromWhere, "inputCaptcha",
                        "\u7528\u6237\u70b9\u51fb\u4e86\u8fd4\u56de\u6309\u94ae", mCurrentSNSType);
                finish();
            }
        });
        // The resend button starts disabled and gray to match the countdown already started in
        // initData. handleMessage enables it when the countdown ends.
        mTv_resend.setEnabled(false);

        mTv_resend.setText(getString(R.string.verify_resend, mRemainTime));
        mTv_resend.setTextColor(getResources().getColor(R.color.txt_light_gray));

        mCet_verify_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty input enables next. The six-character rule is checked only in
                // onNextClick, which shows a dialog on a wrong length.
                if (s.toString().length() > 0) {
                    mTv_next.setEnabled(true);
                } else {
                    mTv_next.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_act_verify_resend:
                onResendClick();
                break;
            case R.id.tv_act_verify_next:
                onNextClick();
                // Next is disabled after every tap, even an invalid one. It comes back on the next
                // edit through the text watcher, or through Fail or bindMobileFail when the field
                // has text, so a second tap can't repeat a check that is already pending.
                mTv_next.setEnabled(false);
                break;
            default:
        }
    }

    private void onNextClick() {

        // This event is logged on every tap, before validation.
        UmengEventUtils.umengAccount(mFromWhere, "inputCaptcha", "", mCurrentSNSType);
        if (checkValidate()) {
            // The types mirror sendVerifySMS. Mode 2007 reuses "register", so Success tells 2008
            // from 2007 by mFromWhere.
            switch (mFromWhere) {
                case 2000:
                    checkVerifyCode("activate_account");
                    break;
                case 2008:
                    checkVerifyCode("register");
                    break;
                case 2002:
                    checkVerifyCode("bind_mobile");
                    break;
                case 2005:
                    checkVerifyCode("find_password");

                    break;
                case 2007:
                    checkVerifyCode("register");
                    break;
                default:
            }
        } else {
            DialogManager.getInstance().createInfoDialog(VerifyActivity.this,
                    getString(R.string.please_input_correct_verify),
                    getString(R.string.confirm),
                    null)
                    .show();
        }
    }

    private void onResendClick() {
        sendVerifySMS();
        mCet_verify_code.requestFocus();
    }

    private boolean checkValidate() {
        // Counts characters, not digits. For example, "12345a" passes here and "12345" does not.
        return mCet_verify_code.getText().toString().length() == 6;
    }

    private void sendVerifySMS(){
        // Any mode not listed keeps the "register" default.
        String type = "register";
        switch (mFromWhere) {
            case 2000:
                type = "activate_account";
                break;
            case 2008:
                type = "register";
                break;
            case 2002:
                type = "bind_mobile";
                break;
            case 2005:
                type = "find_password";
                break;
            case 2007:
                type = "register";
                break;
            default:
        }
        // The request signature is the MD5 of the mobile number with the same fixed string before
        // and after it. checkVerifyCode builds the same value.
        String token = MD5utils.getMD5Code("YOUR_MOBILE_SIGN_KEY" + mMobile + "YOUR_MOBILE_SIGN_KEY");
        // With no connection nothing is sent and the countdown stays stopped, because only
        // sendSMSSuccess posts a new tick.
        if(CheckUtil.checkHttp()){
            SendSMSParams params = new SendSMSParams(mMobile, mCurrentCountryCode, type,token);
            presenter.sendSMS(params);
        } else{
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    private void checkVerifyCode(String type){
        if(CheckUtil.checkHttp()){
            String token = MD5utils.getMD5Code("YOUR_MOBILE_SIGN_KEY" + mMobile + "YOUR_MOBILE_SIGN_KEY");
            SMSCodeParams params = new SMSCodeParams(mMobile,mCurrentCountryCode,mCet_verify_code.getText().toString(), type,token);
            // The type is recorded just before the request so Success knows which flow the result
            // belongs to.
            mTypedata = type;
            presenter.checkSMSCode(params);
        } else{
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void Success(CheckSMSCode result) {
        // A null result or any result other than "pass" shows the same invalid-code dialog as a
        // wrong-length entry.
        if (result != null && "pass".equals(result.getResult())) {
            if ("register".equals(mTypedata)) {
                // From mode 2008 the code itself goes on to set a password, under request 1025.
                // From mode 2007 the user item and SNS type are passed instead of the code, under
                // request 1021.
                if (mFromWhere == 2008) {
                    Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                    intent.putExtra("it_mobile", mMobile);
                    intent.putExtra("it_code", mCet_verify_code.getText().toString());
                    intent.putExtra("it_from_where", mFromWhere);
                    intent.putExtra("it_country_code", mCurrentCountryCode);
                    startActivityForResult(intent, 1025);
                } else if (mFromWhere == 2007) {
                    Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                    intent.putExtra("it_mobile", mMobile);
                    intent.putExtra("it_from_where", 2007);
                    intent.putExtra("it_user_item", mCurrentUser);
                    intent.putExtra("it_sns_type", mCurrentSNSType);
                    intent.putExtra("it_country_code", mCurrentCountryCode);
                    startActivityForResult(intent, 1021);
                }
            } else if ("find_password".equals(mTypedata)) {
                Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                intent.putExtra("it_mobile", mMobile);
                intent.putExtra("it_code", mCet_verify_code.getText().toString());
                intent.putExtra("it_from_where", mFromWhere);
                intent.putExtra("it_country_code", mCurrentCountryCode);
                // Request 1013 and request 1000 lead to different handling in onActivityResult:
                // only 1000 forwards returned data.
                if (mFromWhere == 2005) {
                    startActivityForResult(intent, 1013);
                } else if (mFromWhere == 2000) {
                    startActivityForResult(intent, 1000);
                }
            } else if ("activate_account".equals(mTypedata)) {
                Intent intent = new Intent(VerifyActivity.this, SetPwdActivity.class);
                intent.putExtra("it_mobile", mMobile);
                intent.putExtra("it_code", mCet_verify_code.getText().toString());
                intent.putExtra("it_from_where", mFromWhere);
                intent.putExtra("it_country_code", mCurrentCountryCode);
                startActivityForResult(intent, 1000);
            } else if ("bind_mobile".equals(mTypedata)) {
                // An accepted bind code leads to a second request. Its outcome arrives in
                // bindMobileSuccess or bindMobileFail.
                if(CheckUtil.checkHttp()){
                    bindMobileParams params = new bindMobileParams(mCurrentUserId,mCurrentToken,mMobile,mCurrentCountryCode,mCet_verify_code.getText().toString());
                    presenter.bindMobile(params);
                } else{
                    ToastUtils.shortToast(R.string.check_http_failure);
                }
            }
        } else {
            DialogManager.getInstance().createInfoDialog(VerifyActivity.this,
                    getString(R.string.please_input_correct_verify),
                    getString(R.string.confirm),
                    null)
                    .show();
        }
    }

    @Override
    public void Fail(Exception e) {
        // Re-enables next, which onClick disabled, when there is input to retry with.
        mTv_next.setEnabled(mCet_verify_code.getText().length() > 0);

    }

    @Override
    public void bindMobileSuccess(BindMobile result) {
        ToastUtils.longToast(R.string.bind_mobile_success);
        Intent intent = new Intent();
        // Returns the BindMobile result to the caller under "it_bind_mobile_item".
        intent.putExtra("it_bind_mobile_item", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void bindMobileFail(Exception e) {
        mTv_next.setEnabled(mCet_verify_code.getText().length() > 0);

    }

    @Override
    public void sendSMSSuccess(SendSMS result) {
        // Resend is clickable only after the countdown has reset mRemainTime to 60, so this starts
        // a full new countdown.
        Message mapiMsg = mHandler.obtainMessage(1000);
        mHandler.sendMessageDelayed(mapiMsg, 1000);
    }

    @Override
    public void sendSMSFail(Exception e) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any password flow closes this screen with RESULT_OK as well. Request
        // 1000 also requires data and forwards it. Any other result leaves this screen open.
        if (requestCode == 1025 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1013 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1021 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if(requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK,data);
            finish();
        }
    }


}
