/*
 * Confirms account deletion with an SMS code sent to the signed-in user's phone, then performs the
 * deletion. It uses two presenters: the logoff presenter for the deletion request and an SMS
 * presenter for sending and checking codes. The flow runs from resend tap to sendVerifySMS, then
 * confirm tap to format, network and code checks, then a warning dialog, then presenter.logoff().
 * A successful logoff clears local user data, opens the registration route and finishes the
 * tracked activities. Each network step is guarded by checkHttp, which shows an alert and stops
 * the request when offline.
 */
package com.zalverio.mine.my;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.my.contract.LogOffContract;
import com.zalverio.mine.my.presenter.LogOffPresenter;
import com.zalverio.widget.ClearEditText;

import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.account.utils.VertifyCodeCountdown;
import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * Description:注销账号
 */
public class LogOffVerifyActivity extends HBaseActivity<LogOffContract.Presenter> implements LogOffContract.View, SMS_Contract.View {

    Button mApply;
    ClearEditText mCet_verify_code;
    TextView mTv_resend;
    /**
     * Set when the logoff request starts and cleared by either logoff callback; null whenever no
     * request is running.
     */
    ProgressDialog mIsLoggingOutDialog;

    /**
     * Created in initData; its results come back through the SMS_Contract.View methods on this
     * activity.
     */
    SMS_Presenter smsPresenter;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_logoff_verify;
    }

    @Override
    public LogOffContract.Presenter onSetPresent() {
        return new LogOffPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        TextView mTv_phone = (TextView) findViewById(R.id.cet_mobile);
        // The same cached phone number is used for sending and for checking the code.
        mTv_phone.setText(BaseApplication.getUser().getMobile_phone());
        mCet_verify_code = (ClearEditText) findViewById(R.id.cet_act_verify_code);
        mTv_resend = (TextView) findViewById(R.id.tv_act_verify_resend);
        mApply = findViewById(R.id.btn_log_off);
    }

    @Override
    public void initData() {
        smsPresenter = new SMS_Presenter(this);
    }

    @Override
    public void bindEvent() {
        mCet_verify_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only checks for non-blank input; the real format check runs on click through
                // CheckRegular.
                mApply.setEnabled((s.toString().trim().length() > 0));
            }
        });

        mTv_resend.setText("获取验证码");
        mTv_resend.setOnClickListener(v -> sendSms());

        // Starts disabled until the user types a code.
        mApply.setEnabled(false);
        mApply.setOnClickListener(v -> {
            // Format check first, then network; verifySMSCode repeats the network check before
            // sending.
            if (CheckRegular.checkSmsCodeValidate(mCet_verify_code)) {
                if (checkHttp()) {
                    verifySMSCode();
                }
            } else {
                ToastUtils.showShort(getString(R.string.please_input_correct_verify));
            }
        });

    }

    @Override
    public boolean checkHttp() {
        // Returning false makes every caller skip its request after the alert is shown.
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title),
                    getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    private void sendSms() {
        mCet_verify_code.requestFocus();
        if (checkHttp()) {
            // Disabled to block duplicate requests. sendSMSFail re-enables it, and on success the
            // countdown helper takes over the view.
            mTv_resend.setEnabled(false);
            // Integer.parseInt throws NumberFormatException if the stored country code is not
            // numeric. FROM_DESTROY_ACCOUNT is echoed back as fromWhere.
            smsPresenter.sendVerifySMS(BaseApplication.getUser().getMobile_phone(), Integer.parseInt(BaseApplication.getUser().getCountry_code()), Common.FROM_DESTROY_ACCOUNT);
        }
    }

    @Override
    public void sendSMSSuccess(SendSMS sendSMS, int fromWhere) {
        VertifyCodeCountdown.mSendCodeCountdown(mTv_resend, false);
    }


    @Override
    public void showMessageNext(int fromWhere) {

    }

    @Override
    public void sendSMSFail(Exception e) {
        mTv_resend.setEnabled(true);
        ToastUtils.showShort(e.getMessage());
    }

    private void verifySMSCode() {
        if (checkHttp()) {
            showLoadingDialog();
            // The code is sent as typed, without the trim used by the enable check.
            smsPresenter.checkSMSCode(BaseApplication.getUser().getMobile_phone(), Integer.parseInt(BaseApplication.getUser().getCountry_code()),
                    mCet_verify_code.getText().toString(), "destoryuser");
        }
    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode o, String type) {
        hideLoadingDialog();
        // A null response and a non-"pass" result both get the same toast as an invalid format.
        if (o != null && "pass".equals(o.getResult())) {
            logoff();
        } else {
            ToastUtils.showShort(getString(zalverio.com.account.R.string.please_input_correct_verify));
        }
    }

    @Override
    public void checkSMSCode_Fail(Exception ex) {
        hideLoadingDialog();
        ToastUtils.showShort(ex.getMessage());
    }

    private void logoff() {
        SpannableString spannableString = new SpannableString("账号注销，请谨慎操作");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ED4F4F"));
        // The span runs from 0 to 10, which covers all ten characters of the title, so the whole
        // title is coloured.
        spannableString.setSpan(colorSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The cancel handler does nothing itself. The dialog cannot be cancelled, so the user must
        // pick one of the two buttons.
        DialogManager.getInstance().createAlertTitleDialog(mContext, spannableString, "注销后，您的帐号信息、设备信息等内容将永久清空，且注销流程将不可回退", "取消注销", "仍要注销", v -> {

        }, v -> {
            //注销操作
            if (checkHttp()) {
                // Stored in a field so whichever logoff callback arrives can dismiss it.
                mIsLoggingOutDialog = ProgressDialog.show(this, null, getString(R.string.is_logging_out)); // 显示登出的遮罩
                presenter.logoff();
            }
        }).setCancelable(false).show();

    }


    /**
     * This screen never calls canLogOff, so these callbacks stay empty.
     */
    @Override
    public void canLogOffSuccess(CanLogOffResponse canLogOffResponse) {

    }

    @Override
    public void canLogOffFail(Exception e) {

    }

    @Override
    public void logoffSuccess(String msg) {
        // 隐藏“登出中...”
        if (mIsLoggingOutDialog != null) {
            // Nulling the field after dismissing stops a second callback from dismissing it again.
            mIsLoggingOutDialog.dismiss();
            mIsLoggingOutDialog = null;
        }
        // 清除手机内的用户数据
        BaseApplication.mLogOutClearData();

        // The registration screen is launched before the tracked activities are finished.
        ARouter.getInstance().build("/account/RegisteredActivity").navigation();

        ActivityPageManager.getInstance().finishAllActivity();
        // Also drops the saved username key, on top of the data cleared above.
        SharedPreferencesUtils.remove("sp_username");
        ToastUtils.showShort("申请注销账号成功，账号将在30个自然日内自动清空");
    }

    @Override
    public void logoffFail(Exception e) {
        if (mIsLoggingOutDialog != null) {
            mIsLoggingOutDialog.dismiss();
            mIsLoggingOutDialog = null;
        }
        ToastUtils.showShort(e.getMessage());
    }


    @Override
    protected String setReportPagerName() {
        return null;
    }

}
