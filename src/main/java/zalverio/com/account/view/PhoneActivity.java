/*
 * Collects a mobile number and routes the user into an SMS-verification flow chosen by the
 * it_from_where extra: mobile login, completing user info, binding a number, or account
 * activation. Typing drives the next button and, for country code 86, an early checkSnsUsername
 * call. Tapping next checks the network, the number format and the agreement box before the
 * presenter is asked whether the number exists. The PhoneContract and SMS_Contract callbacks then
 * prompt to register, prompt to activate, or send an SMS and open VerifyActivity. mFromWhere is
 * shared by every step and can switch to FROM_ACTIVE_ACCOUNT mid-flow.
 */
package zalverio.com.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.account.R;
import zalverio.com.account.contract.PhoneContract;
import zalverio.com.account.presenter.PhonePresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

@Route(path = "/account/phone")
public class PhoneActivity extends HBaseActivity<PhonePresenter> implements PhoneContract.View, SMS_Contract.View {
    /**
     * Flow id from the it_from_where extra, defaulting to FROM_MOBILE_LOGIN when the extra is
     * absent. It chooses the title, report name, SMS routing and toasts.
     */
    private int mFromWhere;
    NavigationBarView nbv;
    TextView tv_title;
    LinearLayout ll_country;
    TextView tv_country_code;
    ClearEditText cet_mobile;
    private RelativeLayout mRl_next;
    /**
     * 86 turns on the 11-digit format check, while any other code only needs non-empty input. The
     * value is replaced by the country picker result.
     */
    private int mCurrentCountryCode = 86; // current select country code
    /**
     * Taken from the intent and forwarded to VerifyActivity only in the perfect-user-info flow;
     * the SNS type also goes into the analytics events.
     */
    private User mCurrentUser;
    private String mCurrentSNSType;
    private ImageView mIv_next_icon;
    /**
     * Sends the verification SMS and answers through sendSMSSuccess or showMessageNext.
     */
    private SMS_Presenter sms_helper;
    /**
     * Mirrors ch_agree; onNextClick refuses to continue while this is false.
     */
    private boolean isCheckedUserAgreement = false;
    private View mXieyi;
    private View mZhengce;
    private CheckBox ch_agree;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_phone;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = findViewById(R.id.nbv);
        tv_title = findViewById(R.id.tv_title);
        ll_country = findViewById(R.id.ll_country);
        tv_country_code = findViewById(R.id.tv_country_code);
        cet_mobile = (ClearEditText) findViewById(R.id.cet_mobile);
        mRl_next = findViewById(R.id.rl_next);
        mIv_next_icon = findViewById(R.id.iv_next_icon);
        mXieyi = findViewById(R.id.xieyi);
        mZhengce = findViewById(R.id.zhengce);
        ch_agree = findViewById(R.id.cb_status);
    }

    @Override
    protected String setReportPagerName() {
        // Maps the flow to a page name. Any other value, such as FROM_ACTIVE_ACCOUNT, gives an
        // empty string.
        switch (mFromWhere) {
            case Common.FROM_MOBILE_LOGIN:
                return "account.login";
            case Common.FROM_PERFECT_USER_INFO:
                return "account.bindNewAccount.mobile";
            case Common.FROM_BIND_PHONE_NUMBER:
                return "account.bindMobile.mobile";
        }
        return "";
    }

    @Override
    public PhonePresenter onSetPresent() {
        return new PhonePresenter(this);
    }

    @Override
    public void initData() {
        // Shows the default +86 before the intent extras are read.
        tv_country_code.setText("+".concat(String.valueOf(mCurrentCountryCode)));
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_MOBILE_LOGIN);
        mCurrentUser = (User) getIntent().getSerializableExtra("it_user_item");
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");

        sms_helper = new SMS_Presenter(this);
        switch (mFromWhere) {
            case Common.FROM_BIND_PHONE_NUMBER:
                tv_title.setText("绑定手机号码");
                break;
            case Common.FROM_PERFECT_USER_INFO:
                tv_title.setText("完善帐户信息");
                break;
            case Common.FROM_MOBILE_LOGIN:
                tv_title.setText("使用短信验证码登录");
                break;
        }
    }

    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void bindEvent() {
        NavigationBarView.OptionsButtonLeft back = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBLeftClick();
            }
        });
        ArrayList<NavigationBarView.OptionsButtonLeft> lefts = new ArrayList<>();
        lefts.add(back);
        nbv.addLeftCustomViewOnActionBar(lefts);

        // Next starts disabled until the watcher sees an acceptable number.
        mRl_next.setEnabled(false);
        mIv_next_icon.setEnabled(false);
        cet_mobile.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For +86, a text of exactly 11 characters that passes the format check calls
                // checkSnsUsername at once, provided there is a network. Each edit that leaves
                // such a text in place fires the call again.
                if (mCurrentCountryCode == 86 && s.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_mobile.getText().toString())) {
                    mRl_next.setEnabled(false);
                    mIv_next_icon.setEnabled(false);
                    if (checkHttp()) {
                        presenter.checkSnsUsername(cet_mobile.getText().toString().trim(), true, mFromWhere);
                    }
                }
                // Recomputes the enabled state in the same call. For a valid +86 number, the
                // disable just above is replaced by enabled before the method returns.
                if (mCurrentCountryCode == 86) {
                    mRl_next.setEnabled(s.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_mobile.getText().toString()));
                    mIv_next_icon.setEnabled(s.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_mobile.getText().toString()));
                } else {
                    mRl_next.setEnabled(s.length() > 0);
                    mIv_next_icon.setEnabled(s.length() > 0);
                }
            }
        });
        mRl_next.setOnClickListener(this);
        ll_country.setOnClickListener(this);

        mXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("it_url", "https://app.example/u/articles/921/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, b);
            }
        });

        mZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("it_url", "https://app.example/u/articles/920/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, b);
            }
        });

        ch_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the agreement flag in step with the checkbox.
                isCheckedUserAgreement = b;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_next) {
            onNextClick();
        } else if (id == R.id.ll_country) {
            // The chosen country comes back in onActivityResult under REQ_CODE_COUNTRY.
            turnToActForResult(CountryActivity.class, Common.REQ_CODE_COUNTRY);
        }
    }

    private void onNBLeftClick() {
        UtilsCollection.sReporter.umengAccount(mFromWhere, "inputMobile", "用户点击了返回按钮", mCurrentSNSType);
        finish();
    }

    private void onNextClick() {
        // The event is reported before the network check, so it is logged even when no request
        // follows.
        UtilsCollection.sReporter.umengAccount(mFromWhere, "inputMobile", "", mCurrentSNSType);
        if (!checkHttp()) {
            return;
        }
        if (checkMobileValidate()) {
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            // Passes the untrimmed text, whereas sendVerifySMS trims it.
            presenter.checkMobile(cet_mobile.getText().toString(), mCurrentCountryCode);
        } else {
            ToastUtils.showShort(R.string.please_input_correct_phone_number);
        }
    }

    private boolean checkMobileValidate() {
        // For +86, or when the field is empty, the regex decides; for other codes any non-empty
        // text passes. For example, code 44 with "123" returns true, while code 44 with an empty
        // field goes through the regex.
        if (mCurrentCountryCode == 86 || TextUtils.isEmpty(cet_mobile.getText().toString())) {
            return CheckRegular.checkPhoneNumberValidate(cet_mobile.getText().toString());
        } else {
            return true;
        }
    }

    @Override
    public void checkMobileSuccess(CheckMobile t) {
        if (t != null) {
            // Only yes or no, in any letter case, leads to an action; a null response or any other
            // value leaves the screen as it is.
            if ("yes".equalsIgnoreCase(t.getExist())) {//the mobile had been registered
                if (!checkHttp()) {
                    return;
                }
                // A registered number has its SNS username checked with false, where the typing
                // watcher passes true.
                presenter.checkSnsUsername(cet_mobile.getText().toString(), false, mFromWhere);
            } else if ("no".equalsIgnoreCase(t.getExist())) {
                // For an unregistered number, the login flow offers registration and the other
                // flows send the SMS directly.
                if (mFromWhere == Common.FROM_MOBILE_LOGIN) {
                    showAccount();
                } else {
                    sendVerifySMS();
                }
            }
        }
    }

    @Override
    public void checkMobileFail(Exception e) {
    }

    @Override
    public void toAcitvieAccount() {
        // In the bind flow, a number tied to another account only gets a toast. Other flows build
        // a non-cancelable dialog whose confirm button switches to the activation flow.
        if (mFromWhere == Common.FROM_BIND_PHONE_NUMBER) {
            ToastUtils.showShort("该手机号已绑定其他帐号");
        } else {
            DialogManager
                    .getInstance()
                    .createAlertDialog(this, getString(R.string.please_active_your_account), getString(R.string.active), "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Setting mFromWhere first makes sendVerifySMS and the later
                            // sendSmsResult route as activation.
                            mFromWhere = Common.FROM_ACTIVE_ACCOUNT;

                            sendVerifySMS();
                        }
                    }).setCancelable(false);
        }
    }

    @Override
    public void sendVerifySMS() {
        if (!checkHttp()) {
            return;
        }
        // The SMS result arrives in sendSMSSuccess with the flow passed here, and that flow
        // decides where the user goes next.
        sms_helper.sendVerifySMS(cet_mobile.getText().toString().trim(), mCurrentCountryCode, mFromWhere);
    }

    @Override
    public void sendSMSSuccess(SendSMS t, int fromWhere) {
        ToastUtils.showShort("短信验证码已发送");
        // Routes with an empty bundle; showMessageNext uses the same routing but adds an error
        // marker.
        sendSmsResult(fromWhere, new Bundle());
    }

    @Override
    public void sendSMSFail(Exception e) {

    }

    /**
     * Adds the number, country code and flow to b, then opens VerifyActivity. Only the
     * perfect-user-info flow adds the user and SNS type, and only the bind flow waits for a result
     * under REQ_CODE_BIND_MOBILE. A flow outside these four opens nothing.
     */
    private void sendSmsResult(int from, Bundle b) {
        b.putString("it_mobile", cet_mobile.getText().toString());
        b.putInt("it_country_code", mCurrentCountryCode);
        b.putInt("it_from_where", from);

        if (from == Common.FROM_MOBILE_LOGIN) {
            turnToAct(VerifyActivity.class, b);
        } else if (from == Common.FROM_PERFECT_USER_INFO) {
            b.putSerializable("it_user_item", mCurrentUser);
            b.putString("it_sns_type", mCurrentSNSType);
            turnToAct(VerifyActivity.class, b);
        } else if (from == Common.FROM_ACTIVE_ACCOUNT) {
            turnToAct(VerifyActivity.class, b);
        } else if (from == Common.FROM_BIND_PHONE_NUMBER) {
            turnToActForResult(VerifyActivity.class, b, Common.REQ_CODE_BIND_MOBILE);
        }
    }

    @Override
    public void showMessageNext(int fromWhere) {
        Bundle b = new Bundle();
        // Marks that sending the SMS went wrong, so VerifyActivity receives it_error_sms_send
        // along with the usual extras.
        b.putInt("it_error_sms_send", Common.FROM_ERROR_SMS_SEND);
        sendSmsResult(fromWhere, b);
    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode t, String type) {
    }

    @Override
    public void checkSMSCode_Fail(Exception e) {
    }

    @Override
    public void loginFailToActive() {
        toAcitvieAccount();
    }

    @Override
    public void showAccount() {
        // Reached from the login flow when the number is not registered; confirming opens
        // RegisteredActivity.
        DialogManager.getInstance().createAlertDialog(this, "手机号未注册，现在去注册?", "注册", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToAct(RegisteredActivity.class);
            }
        }).setCancelable(false).show();
    }

    @Override
    public void checkSnsUsernameSuccess(CheckSnsUsername t) {
        // Re-enables next once the early username check succeeds.
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the bind flow: the BindMobile returned by VerifyActivity is copied into a new
        // intent and passed to this screen's caller.
        if (requestCode == Common.REQ_CODE_BIND_MOBILE && resultCode == RESULT_OK && data != null) {
            Intent in = new Intent();
            in.putExtra("it_bind_mobile_item", (BindMobile) data.getSerializableExtra("it_bind_mobile_item"));
            setResult(RESULT_OK, in);
            finish();

        } else if (requestCode == Common.REQ_CODE_REGISTER && resultCode == RESULT_OK) {
            // Each of these request codes only passes success on and closes this screen.
            setResult(RESULT_OK);
            finish();

        } else if (requestCode == Common.REQ_CODE_FORGET_PASSWORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        } else if (requestCode == Common.REQ_CODE_PERFECT_USER_INFO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        } else if (requestCode == Common.REQ_CODE_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        } else if (requestCode == Common.REQ_CODE_COUNTRY && resultCode == RESULT_OK && data != null) {
            // The new code changes the label and switches the format rule that the watcher and
            // checkMobileValidate apply.
            CountryCode item = (CountryCode) data.getSerializableExtra("it_country_code_item");
            mCurrentCountryCode = item.getCode();
            tv_country_code.setText("+" + mCurrentCountryCode);
        }
    }

}
