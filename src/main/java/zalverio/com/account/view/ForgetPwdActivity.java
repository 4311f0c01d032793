/*
 * Runs the SMS verification step for either a password reset or an account activation, depending
 * on the flow passed in the intent. The user picks a country code, types a phone number and asks
 * for a code. The username check goes through the contract presenter, and its success callback
 * either shows an activation dialog or sends a find_password SMS through sms_presenter. Pressing
 * Next checks the entered code and, on "pass", opens SetPwdActivity for a result, which
 * onActivityResult passes back before finishing. mFromWhere is shared by every step and can be
 * overwritten by sendSMSSuccess; a separate link dials customer service once the CALL_PHONE
 * permission is granted.
 */
package zalverio.com.account.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.account.R;
import zalverio.com.account.contract.ForgetPwdContract;
import zalverio.com.account.presenter.ForgetPwdPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.account.utils.VertifyCodeCountdown;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ForgetPwdActivity extends HBaseActivity<ForgetPwdContract.Presenter> implements ForgetPwdContract.View, SMS_Contract.View {

    NavigationBarView mNbv;
    LinearLayout ll_country;
    TextView tv_country_code;
    private ClearEditText cet_username;
    ClearEditText mCet_verify_code;
    TextView mTv_resend;
    TextView tv_protocol;
    RelativeLayout mRl_next;
    private ImageView mIv_next_icon;
    private SMS_Presenter sms_presenter;
    /**
     * Dialing code for the number being verified, 86 unless the intent or the CountryActivity
     * result says otherwise; only 86 turns on the 11-digit validation and the automatic username
     * check.
     */
    private int mCurrentCountryCode;
    /**
     * Selects the flow (Common.FROM_FORGET_PASSWORD or FROM_ACTIVE_ACCOUNT), which fixes the SMS
     * type string and the request code used when opening SetPwdActivity.
     */
    private int mFromWhere;
    private String mMobile;
    private String mCurrentSNSType;
    String telephone;          //客服电话
    /**
     * Set true by onPause and false by onResume; onMobileClick reads it one second after launching
     * the dialer.
     */
    private boolean isCanCallPhone;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_forget;
    }

    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = findViewById(R.id.nbv);
        ll_country = findViewById(R.id.ll_country);
        tv_country_code = findViewById(R.id.tv_country_code);
        cet_username = findViewById(R.id.cet_mobile);
        mCet_verify_code = findViewById(R.id.cet_act_verify_code);
        mTv_resend = findViewById(R.id.tv_act_verify_resend);
        tv_protocol = findViewById(R.id.tv_protocol);
        mRl_next = findViewById(R.id.rl_verify_next);
        mIv_next_icon = findViewById(R.id.verify_next_icon);
    }

    @Override
    public ForgetPwdContract.Presenter onSetPresent() {
        return new ForgetPwdPresenter(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Intent extras fall back to 86 and the forget-password flow when absent; the SNS type may
        // stay null and is only forwarded to the reporter.
        mCurrentCountryCode = getIntent().getIntExtra("it_country_code", 86);
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_FORGET_PASSWORD);
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
        sms_presenter = new SMS_Presenter(this);

        //得到接口返回的客服电话，如果没有，就取本地的客服电话
        if (BaseApplication.getBasicAppsZalverio() != null && !TextUtils.isEmpty(BaseApplication.getBasicAppsZalverio().contact.tel)) {
            telephone = BaseApplication.getBasicAppsZalverio().contact.tel;
        } else {
            telephone = getString(R.string.zalverio_phone);
        }
    }

    @Override
    public void bindEvent() {
        ll_country.setOnClickListener(this);
        mRl_next.setOnClickListener(this);
        mTv_resend.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        NavigationBarView.OptionsButtonLeft mButtonLeft = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.this.finish();
            }
        });

        ArrayList<NavigationBarView.OptionsButtonLeft> list_left = new ArrayList<>();
        list_left.add(mButtonLeft);
        mNbv.addLeftCustomViewOnActionBar(list_left);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsCollection.sReporter.umengAccount(mFromWhere, "inputCaptcha", "用户点击了返回按钮", mCurrentSNSType);
                ForgetPwdActivity.this.finish();
            }
        });
        // All actions start disabled and are enabled only by the text watchers below, so an
        // untouched form cannot send or submit.
        mRl_next.setEnabled(false);
        mIv_next_icon.setEnabled(false);
        mTv_resend.setEnabled(false);
        mTv_resend.setText("获取验证码");
        ClearEditText.FocousListener focousListener = new ClearEditText.FocousListener() {
            @Override
            public void getFocus() {

            }

            @Override
            public void LoseFocus() {

            }
        };
        cet_username.setFocusChangeListener(focousListener);
        mCet_verify_code.setFocusChangeListener(focousListener);
        cet_username.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // With code 86, typing the eleventh character of a number that passes validation
                // fires the username check at once. If it succeeds, the result leads to an SMS or
                // the activation dialog without the resend button being pressed.
                if (mCurrentCountryCode == 86 && s.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString()) && checkHttp()) {
                    presenter.checkSnsUsername(cet_username.getText().toString().trim(), true);
                }
                // Example: with code 86, a 10-digit entry keeps resend disabled and a valid
                // 11-digit one enables it. With any other code, any non-blank text enables it.
                if (mCurrentCountryCode == 86) {
                    mTv_resend.setEnabled(cet_username.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString()));
                } else {
                    mTv_resend.setEnabled(s.toString().trim().length() > 0);
                }
                // Next requires both fields to be non-blank after trimming. The code field's
                // watcher repeats this test so the button updates whichever field is edited last.
                mRl_next.setEnabled(s.toString().trim().length() > 0 && mCet_verify_code.getText().toString().trim().length() > 0);
                mIv_next_icon.setEnabled(s.toString().trim().length() > 0 && mCet_verify_code.getText().toString().trim().length() > 0);
            }
        });
        mCet_verify_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mRl_next.setEnabled(s.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() > 0);
                mIv_next_icon.setEnabled(s.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_verify_next) {
            onNextClick();
        } else if (v.getId() == R.id.tv_act_verify_resend) {
            onResendClick();
        } else if (v.getId() == R.id.tv_protocol) {
            RxPermissions mRxPermissions = new RxPermissions(mContext);
            // requestEach emits one Permission per requested name. A grant dials at once. A denial
            // with shouldShowRequestPermissionRationale false (the user chose not to be asked
            // again) opens the settings-style dialog. Any other denial does nothing.
            mRxPermissions.requestEach(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        onMobileClick();
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.CALL_PHONE, mOnButtonClickClick);
                    }
                }
            });
        } else if (v.getId() == R.id.ll_country) {
            turnToActForResult(CountryActivity.class, Common.REQ_CODE_COUNTRY);
        }
    }

    private void onNextClick() {
        UtilsCollection.sReporter.umengAccount(mFromWhere, "inputCaptcha", "", mCurrentSNSType);
        // Only the two known flows send a check request; any other mFromWhere value passes the
        // switch without a request or a message.
        if (CheckRegular.checkSmsCodeValidate(mCet_verify_code)) {
            switch (mFromWhere) {
                case Common.FROM_FORGET_PASSWORD:
                    sms_presenter.checkSMSCode(cet_username.getText().toString().trim(), mCurrentCountryCode, mCet_verify_code.getText().toString().trim(), "find_password");
                    break;
                case Common.FROM_ACTIVE_ACCOUNT:
                    sms_presenter.checkSMSCode(cet_username.getText().toString().trim(), mCurrentCountryCode, mCet_verify_code.getText().toString().trim(), "activate_account");
                    break;
            }
        } else {
            ToastUtils.showShort(getString(R.string.please_input_correct_verify));
        }
    }


    private void onResendClick() {
        // Resend does not send an SMS directly: it repeats the username check, so
        // checkSnsUsernameSuccess decides between the activation dialog and a find_password SMS.
        presenter.checkSnsUsername(cet_username.getText().toString().trim(), true);
        mCet_verify_code.requestFocus();
    }

    @Override
    public void loginFailToActive() {


    }

    @Override
    public void toAcitvieAccount() {
        // The confirm button sends an activate_account SMS for the current number when the network
        // is up; the cancel button adds no action here.
        DialogManager.getInstance().createAlertDialog(this, getString(R.string.please_active_your_account), getString(R.string.active),
                "取消"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkHttp())
                            sms_presenter.sendVerifySMS(cet_username.getText().toString().trim(), mCurrentCountryCode, "activate_account");
                    }
                }).setCancelable(false);
    }

    @Override
    public void showMessageNext(int mFromWhere) {
        // Only the activation flow acts here. It opens VerifyActivity with the number, country
        // code and the Common.FROM_ERROR_SMS_SEND marker; other flows are ignored.
        if (mFromWhere == Common.FROM_ACTIVE_ACCOUNT) {
            Bundle mBundle = new Bundle();
            mBundle.putString("it_mobile", cet_username.getText().toString().trim());
            mBundle.putInt("it_country_code", mCurrentCountryCode);
            mBundle.putInt("it_from_where", mFromWhere);
            mBundle.putInt("it_error_sms_send", Common.FROM_ERROR_SMS_SEND);
            turnToAct(VerifyActivity.class, mBundle);
        }
    }

    @Override
    public void checkSnsUsernameSuccess(CheckSnsUsername mSns_user) {
        // A response whose is_sns equals 1 routes to the activation dialog. A null response or any
        // other value sends the find_password SMS, provided the network check passes.
        if (mSns_user != null && mSns_user.getIs_sns() == 1) {
            toAcitvieAccount();
        } else {
            if (checkHttp()) {
                sms_presenter.sendVerifySMS(cet_username.getText().toString().trim(), mCurrentCountryCode, "find_password");
            }
        }
    }

    @Override
    public void checkSnsUsernameFail(Exception mE) {

    }

    @Override
    public void sendSMSFail(Exception mE) {

    }

    @Override
    public void sendSMSSuccess(SendSMS mSendSMS, int mFromWhere) {
        // The presenter's flow value replaces the field, so later steps (Next, the SetPwdActivity
        // request code) follow it. Activation moves to VerifyActivity; otherwise the resend button
        // runs its countdown.
        this.mFromWhere = mFromWhere;
        if (this.mFromWhere == Common.FROM_ACTIVE_ACCOUNT) {
            Bundle mBundle = new Bundle();
            mBundle.putString("it_mobile", cet_username.getText().toString().trim());
            mBundle.putInt("it_country_code", mCurrentCountryCode);
            mBundle.putInt("it_from_where", this.mFromWhere);
            turnToAct(VerifyActivity.class, mBundle);
        } else {
            VertifyCodeCountdown.mSendCodeCountdown(mTv_resend, false);
        }
    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode mCheckSMSCode, String type) {
        // Only a result string equal to "pass" proceeds; a null response or any other result shows
        // the same toast as an invalid code. The verified code travels to SetPwdActivity as
        // it_code.
        if (mCheckSMSCode != null && "pass".equals(mCheckSMSCode.getResult())) {
            // Taken from the field on every verification, so it matches the code just checked.
            mMobile = cet_username.getText().toString().trim();
            Intent mIntent = new Intent(ForgetPwdActivity.this, SetPwdActivity.class);
            mIntent.putExtra("it_mobile", mMobile);
            mIntent.putExtra("it_code", mCet_verify_code.getText().toString().trim());
            mIntent.putExtra("it_from_where", mFromWhere);
            mIntent.putExtra("it_country_code", mCurrentCountryCode);
            // The request code matches the flow so onActivityResult can choose what to return. If
            // mFromWhere is neither flow, the intent is built but never started.
            if (mFromWhere == Common.FROM_FORGET_PASSWORD) {
                startActivityForResult(mIntent, Common.REQ_CODE_FORGET_PASSWORD);
            } else if (mFromWhere == Common.FROM_ACTIVE_ACCOUNT) {
                startActivityForResult(mIntent, Common.REQ_CODE_ACTIVE_ACCOUNT);
            }
        } else {
            ToastUtils.showShort(getString(R.string.please_input_correct_verify));
        }
    }

    @Override
    public void checkSMSCode_Fail(Exception mE) {

    }

    @Override
    protected String setReportPagerName() {
        return "account.findPassword.verify";
    }

    /**
     * Both dialog callbacks are empty, so closing the permission dialog causes no further action
     * on this page.
     */
    private PermissionsDialog.OnButtonClickClick mOnButtonClickClick = new PermissionsDialog.OnButtonClickClick() {

        @Override
        public void onClickLeft() {
        }

        @Override
        public void onClickRight() {
        }
    };

    private void onMobileClick() {
        // Dials telephone, which initData filled from the server's contact number or the local
        // string resource.
        turnToAct(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
        // 拨号界面未能打开（页面未进入 onPause）时，提示开启拨打电话权限; checked after 1 s, by when
        // an opened dialer has paused this page
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                // A false flag here means onPause never ran within the second, so the permission
                // dialog is shown again.
                if (!isCanCallPhone) {
                    DialogManager.getInstance().showPermissionsDialog(ForgetPwdActivity.this, PermissionsDialog.CALL_PHONE, mOnButtonClickClick);
                }
                return null;
            }
        }).subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the page returns to the foreground, so each call attempt starts from
        // false.
        isCanCallPhone = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCanCallPhone = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // A password reset returns RESULT_OK without data. An activation forwards SetPwdActivity's
        // data intent and is only handled when that intent exists. A country pick updates the code
        // and label; for example, code 1 shows "+1". Canceled results change nothing.
        if (requestCode == Common.REQ_CODE_FORGET_PASSWORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            ForgetPwdActivity.this.finish();
        } else if (requestCode == Common.REQ_CODE_ACTIVE_ACCOUNT && resultCode == RESULT_OK && mIntent != null) {
            setResult(RESULT_OK, mIntent);
            ForgetPwdActivity.this.finish();
        } else if (requestCode == Common.REQ_CODE_COUNTRY && resultCode == RESULT_OK && mIntent != null) {
            CountryCode mCountryCode = (CountryCode) mIntent.getSerializableExtra("it_country_code_item");
            // The new code takes effect for the next keystroke and SMS request; text already typed
            // is not checked again.
            mCurrentCountryCode = mCountryCode.getCode();
            tv_country_code.setText("+" + mCurrentCountryCode);
        }
    }
}
