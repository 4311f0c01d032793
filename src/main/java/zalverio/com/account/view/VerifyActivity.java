/*
 * Runs the SMS verification-code step shared by several account flows: registration, phone login,
 * account activation, completing user info, and binding a phone number. initData reads the mode
 * and the phone details from Intent extras. The Next button sends the typed code to sms_presenter
 * for checking. checkSMSCode_Success then branches on the type string: it either calls the
 * VerifyContract presenter to register, log in or bind, or it opens SetPwdActivity and relays that
 * screen's result back to the caller. Next is disabled while a request is in flight, and the
 * failure callbacks or the navigation paths turn it back on.
 */
package zalverio.com.account.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.account.R;
import zalverio.com.account.contract.VerifyContract;
import zalverio.com.account.presenter.VerifyPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.account.utils.VertifyCodeCountdown;
import zalverio.com.api.data.param.account.PhoneLoginParams;
import zalverio.com.api.data.param.account.RegisterParams;
import zalverio.com.api.data.param.account.bindMobileParams;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

/**
 * Serves as the view for two presenters. The VerifyContract callbacks cover register, login, bind,
 * user info and revoking a log-off. The SMS_Contract callbacks cover sending a code and checking
 * it.
 */
public class VerifyActivity extends HBaseActivity<VerifyContract.Presenter> implements VerifyContract.View, SMS_Contract.View {
    NavigationBarView mNbv;
    ImageView mIv_next_icon;
    RelativeLayout mRl_next;
    ClearEditText mCet_verify_code;
    TextView mTv_resend;
    /**
     * Built in initData, separately from onSetPresent, and used only for sending and checking
     * codes.
     */
    private SMS_Presenter sms_presenter;
    //需要进一步注册参数
    private String mPwd;
    /**
     * Comes from "it_country_code" and falls back to 86 when that extra is absent. It is sent with
     * every SMS, register, login and bind request.
     */
    private int mCurrentCountryCode;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_verify;
    }

    /**
     * When there is no active network, shows an alert dialog and returns false so the caller skips
     * its request. Otherwise it returns true and shows nothing.
     */
    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mCet_verify_code = (ClearEditText) findViewById(R.id.cet_act_verify_code);
        mTv_resend = (TextView) findViewById(R.id.tv_act_verify_resend);
        mRl_next = (RelativeLayout) findViewById(R.id.rl_verify_next);
        mIv_next_icon = (ImageView) findViewById(R.id.iv_next_icon);
    }

    @Override
    protected String setReportPagerName() {
        // Only login, register and perfect-user-info have a report name. Activation, phone binding
        // and any other mode fall through to the empty string.
        switch (mFromWhere) {
            case Common.FROM_MOBILE_LOGIN:
                return "account.login";
            case Common.FROM_REGISTER:
                return "account.register.verify";
            case Common.FROM_PERFECT_USER_INFO:
                return "account.bindNewAccount.verify";
        }
        return "";
    }

    private String mMobile;
    private String mCurrentSNSType;
    private User mCurrentUser;
    /**
     * Selects the flow throughout the screen and defaults to FROM_REGISTER when the extra is
     * missing.
     */
    private int mFromWhere;
    /**
     * A value above zero means the code was already sent before this screen opened, so the resend
     * countdown starts right away. The default is 1.
     */
    private int mSmsState;
    private TextView tv_phone_number;
    private TextView tv_title;

    @Override
    public VerifyContract.Presenter onSetPresent() {
        return new VerifyPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Next starts disabled. The text watcher in bindEvent enables it once the code field holds
        // any character.
        mRl_next.setEnabled(false);
        mIv_next_icon.setEnabled(false);
        //读取传入参数
        mCurrentCountryCode = getIntent().getIntExtra("it_country_code", 86);
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_REGISTER);
        mSmsState = getIntent().getIntExtra("it_error_sms_send", 1);
        mMobile = getIntent().getStringExtra("it_mobile");
        mPwd = getIntent().getStringExtra("it_password");
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
        mCurrentUser = (User) getIntent().getSerializableExtra("it_user_item");


        // Concatenating with an empty string means a missing "it_mobile" extra shows as the text
        // "null" and does not throw.
        tv_phone_number.setText("" + mMobile);
        sms_presenter = new SMS_Presenter(this);
        Log.e("fu1", "mFromWhere:" + mFromWhere);
        // Unlisted modes keep whatever title the layout defines.
        switch (mFromWhere) {
            case Common.FROM_ACTIVE_ACCOUNT:
                tv_title.setText("激活帐号");
                break;
            case Common.FROM_MOBILE_LOGIN:
                tv_title.setText("请输入短信验证码");
                break;
            case Common.FROM_REGISTER:
                tv_title.setText("请输入短信验证码");
                break;
            case Common.FROM_PERFECT_USER_INFO:
                tv_title.setText("完善帐户信息");
                break;
            case Common.FROM_BIND_PHONE_NUMBER:
                tv_title.setText("短信验证码");
                break;
        }

    }

    @Override
    public void bindEvent() {
        // The activity itself is the listener, and onClick routes by view id.
        mRl_next.setOnClickListener(this);//下一步按钮
        mTv_resend.setOnClickListener(this);//重新发送按钮
        NavigationBarView.OptionsButtonLeft optionsButtonLeft_back = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back, new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                UtilsCollection.sReporter.umengAccount(mFromWhere, "inputCaptcha", "用户点击了返回按钮", mCurrentSNSType);
                finish();
            }
        });
        ArrayList<NavigationBarView.OptionsButtonLeft> leftArray_back = new ArrayList<>();
        leftArray_back.add(optionsButtonLeft_back);
        mNbv.addLeftCustomViewOnActionBar(leftArray_back);
        //edittext 焦点改变之后的处理
        mCet_verify_code.setFocusChangeListener(new ClearEditText.FocousListener() {
            @Override
            public void LoseFocus() {
            }

            @Override
            public void getFocus() {
            }
        });
        //短信已发送则开始倒计时，否则允许重新发送
        if (mSmsState > 0) {
            VertifyCodeCountdown.mSendCodeCountdown(mTv_resend, true);
        } else {
            mTv_resend.setEnabled(true);
            mTv_resend.setText(getString(R.string.verify_enable));
            mTv_resend.setTextColor(getResources().getColor(R.color.blue_576b95));
        }
        // Runs on every edit, so a Next button disabled by a rejected code comes back on as soon
        // as the user changes the field.
        mCet_verify_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mRl_next.setEnabled(s.toString().length() > 0);
                mIv_next_icon.setEnabled(s.toString().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_verify_next) {
            // Disabling before the request blocks double submission. checkSMSCode_Fail,
            // bindMobileFail, getUserInfoFail and the SetPwdActivity branches enable it again.
            mRl_next.setEnabled(false);
            mIv_next_icon.setEnabled(false);
            onNextClick();//下一步
        } else if (id == R.id.tv_act_verify_resend) {
            // Stays disabled until sendSMSFail enables it, or until sendSMSSuccess hands the label
            // to the countdown.
            mTv_resend.setEnabled(false);//重新发送按钮
            onResendClick();
        }

    }


    private void onNextClick() {
        UtilsCollection.sReporter.umengAccount(mFromWhere, "inputCaptcha", "", mCurrentSNSType);
        // Modes map to check types, and FROM_PERFECT_USER_INFO shares "register" with
        // FROM_REGISTER. Because of that, checkSMSCode_Success has to look at mFromWhere again to
        // tell the two apart.
        if (CheckRegular.checkSmsCodeValidate(mCet_verify_code)) {
            switch (mFromWhere) {
                case Common.FROM_REGISTER:
                    sms_presenter.checkSMSCode(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), "register");
                    break;
                case Common.FROM_ACTIVE_ACCOUNT:
                    sms_presenter.checkSMSCode(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), "activate_account");
                    break;
                case Common.FROM_MOBILE_LOGIN:
                    sms_presenter.checkSMSCode(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), "login");
                    break;
                case Common.FROM_PERFECT_USER_INFO:
                    sms_presenter.checkSMSCode(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), "register");
                    break;
                case Common.FROM_BIND_PHONE_NUMBER:
                    sms_presenter.checkSMSCode(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), "bind_mobile");
                    break;
            }
        } else {
            ToastUtils.showShort(getString(R.string.please_input_correct_verify));
        }
    }

    private void onResendClick() {
        // Resends with the same phone, country code and mode, then moves focus back to the code
        // field.
        sms_presenter.sendVerifySMS(mMobile, mCurrentCountryCode, mFromWhere);
        mCet_verify_code.requestFocus();
    }

    //注册
    private void register() {
        // Registers with the verified code and the password passed in as "it_password". Success
        // arrives in getUserInfoSuccess, which routes FROM_REGISTER to the add-baby page.
        if (checkHttp()) {
            RegisterParams params = new RegisterParams(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString(), mPwd, "", "mobile");
            presenter.register(params);
        }
    }


    /**
     * 绑定手机号成功
     */
    @Override
    public void bindMobileSuccess(BindMobile feedBack) {
        // Puts the BindMobile response into "it_bind_mobile_item" and returns RESULT_OK to the
        // screen that started this one.
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
        ToastUtils.showShort(R.string.bind_mobile_success);
        Intent intent = new Intent();
        intent.putExtra("it_bind_mobile_item", feedBack);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void bindMobileFail(Exception e) {
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    /**
     * Does nothing here.
     */
    @Override
    public void showMessageNext(int fromWhere) {
    }

    //短信发送成功
    @Override
    public void sendSMSSuccess(SendSMS sms, int fromWhere) {
        // A successful resend restarts the same countdown that bindEvent starts for an
        // already-sent code.
        VertifyCodeCountdown.mSendCodeCountdown(mTv_resend, true);
    }

    @Override
    public void sendSMSFail(Exception e) {
        mTv_resend.setEnabled(true);
    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode checkSMSCode, String type) {
        // Only a non-null response whose result equals "pass" goes on. type is the string that
        // onNextClick passed to checkSMSCode, for example "login" for FROM_MOBILE_LOGIN, and it
        // picks the branch below.
        if (checkSMSCode != null && "pass".equals(checkSMSCode.getResult())) {
            if ("register".equals(type)) {
                // Inside the "register" type, mFromWhere chooses the path. FROM_REGISTER registers
                // directly, and FROM_PERFECT_USER_INFO goes on to set a password.
                if (mFromWhere == Common.FROM_REGISTER) {
                    register();
                } else if (mFromWhere == Common.FROM_PERFECT_USER_INFO) {
                    //绑定新账号，跳转设置密码
                    mRl_next.setEnabled(true);
                    mIv_next_icon.setEnabled(true);
                    // Passes mobile, mode, user, SNS type and country code to SetPwdActivity. Its
                    // RESULT_OK comes back under REQ_CODE_PERFECT_USER_INFO in onActivityResult.
                    Bundle bundle = new Bundle();
                    bundle.putString("it_mobile", mMobile);
                    bundle.putInt("it_from_where", mFromWhere);
                    bundle.putSerializable("it_user_item", mCurrentUser);
                    bundle.putString("it_sns_type", mCurrentSNSType);
                    bundle.putInt("it_country_code", mCurrentCountryCode);
                    turnToActForResult(SetPwdActivity.class, bundle, Common.REQ_CODE_PERFECT_USER_INFO);
                }
            } else if ("login".equals(type)) {
                if (checkHttp()) {
                    // The code is trimmed, and the country code is sent as text, so 86 becomes
                    // "86". Success is reported through getUserInfoSuccess, which opens the main
                    // route.
                    PhoneLoginParams params = new PhoneLoginParams(mMobile, mCet_verify_code.getText().toString().trim() + "", mCurrentCountryCode + "");
                    presenter.phoneLogin(params);
                }
            } else if ("activate_account".equals(type)) {
                mRl_next.setEnabled(true);
                mIv_next_icon.setEnabled(true);
                // Forwards the already-verified code as "it_code". The password screen's result
                // comes back under REQ_CODE_ACTIVE_ACCOUNT.
                Intent intent = new Intent(this, SetPwdActivity.class);
                intent.putExtra("it_mobile", mMobile);
                intent.putExtra("it_code", mCet_verify_code.getText().toString());
                intent.putExtra("it_from_where", mFromWhere);
                intent.putExtra("it_country_code", mCurrentCountryCode);
                startActivityForResult(intent, Common.REQ_CODE_ACTIVE_ACCOUNT);
            } else if ("bind_mobile".equals(type)) {
                if (checkHttp()) {
                    // The bind request reuses the typed code. bindMobileSuccess or bindMobileFail
                    // reports the outcome.
                    bindMobileParams params = new bindMobileParams(mMobile, mCurrentCountryCode, mCet_verify_code.getText().toString());
                    presenter.bindMobile(params);
                }
            }
        } else {
            // A non-pass result only shows a toast, and Next stays disabled until the user edits
            // the code field.
            ToastUtils.showShort(getString(R.string.please_input_correct_verify));
        }
    }

    @Override
    public void checkSMSCode_Fail(Exception e) {
        // Re-enables Next so the user can submit the code again.
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    /**
     * 账号已申请注销
     */
    @Override
    public void showLogOffFrozen() {
        // The dialog cannot be cancelled, so the user must pick a button. The first button revokes
        // the pending log-off, and the second one's handler does nothing.
        DialogManager.getInstance().createAlertTitleDialog(mContext,
                                                           "账号已申请注销",
                                                           getResources().getString(R.string.revoke_logoff_tip),
                                                           "撤销账号注销",
                                                           "仍要注销",
                                                           view -> revokeLogOff(), view ->
                {
                }).setCancelable(false).show();
    }

    private void revokeLogOff() {
        // The loading dialog opened here is closed in revokeLogOffSuccess and in
        // revokeLogOffFailure alike.
        showLoadingDialog();
        presenter.revokeLogOff(mMobile);
    }

    @Override
    public void revokeLogOffSuccess() {
        hideLoadingDialog();
        ToastUtils.showShort("撤销账号注销成功");
    }

    @Override
    public void revokeLogOffFailure(Exception e) {
        hideLoadingDialog();
        // Shows the exception's own message as the toast text.
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void getUserInfoSuccess(User user) {
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
        // Registration opens the add-baby route and phone login opens the main route. Both then
        // finish every activity tracked by ActivityPageManager. Other modes only re-enable Next.
        if (mFromWhere == Common.FROM_REGISTER) {
            ARouter.getInstance().build("/mine/AccountAddBabyActivity").navigation();
            ActivityPageManager.getInstance().finishAllActivity();
        } else if (mFromWhere == Common.FROM_MOBILE_LOGIN) {
            ARouter.getInstance().build("/main/main").navigation();
            ActivityPageManager.getInstance().finishAllActivity();
        }
    }

    @Override
    public void getUserInfoFail(Exception e) {
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful perfect-user-info result is passed on as a plain RESULT_OK. An activation
        // result is passed on only if it carries data, and that data goes back unchanged. Any
        // other result leaves this screen open.
        if (requestCode == Common.REQ_CODE_PERFECT_USER_INFO && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == Common.REQ_CODE_ACTIVE_ACCOUNT && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
