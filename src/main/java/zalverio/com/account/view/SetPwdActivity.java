/*
 * Runs the password step of three account flows, chosen by the "it_from_where" extra: account
 * activation, forgotten-password reset, and creating a phone account to bind a social-login user.
 * As the user types, a watcher enables the next button only for a valid password. A click disables
 * the button, validates the input again and sends the matching presenter request. The presenter
 * callbacks below either re-enable the button, return the password to the caller, or log in and
 * jump to the main screen. mDialog tracks the reset request and mLoggingDialog tracks the login
 * request.
 */
package zalverio.com.account.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.account.R;
import zalverio.com.account.contract.SetPwdContract;
import zalverio.com.account.presenter.SetPwdPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.ResetPwdParams;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.account.UserEntity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 设置密码
 */
public class SetPwdActivity extends HBaseActivity<SetPwdContract.Presenter> implements SetPwdContract.View {
    NavigationBarView mNbv;
    TextView mTv_title;
    ClearEditText mCet_pwd;
    RelativeLayout mRl_next;
    private ImageView mIv_next_icon;

    /**
     * Selects the page title, the report screen name, the branch taken on confirm and the branch
     * taken in resetPwdSuccess.
     */
    private int mFromWhere;
    private int mCurrentCountryCode;
    private String mMobile;
    private String mCode;
    private String mCurrentSNSType;
    /**
     * Social-account data passed in by the caller; only perfectUserInfo reads it, for the SNS id,
     * name and avatar.
     */
    private User mCurrentUser;
    private ImageView iv_hide;
    private ImageView iv_show;
    /**
     * Created only by resetPwd, so it stays null in the activation and binding flows.
     */
    private ProgressDialog mDialog;
    private ProgressDialog mLoggingDialog;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_set_pwd;
    }

    @Override
    protected String setReportPagerName() {
        // Any source outside the three cases, including the FROM_REGISTER default from initData,
        // yields an empty name.
        String screenName = "";
        switch (mFromWhere) {
            case Common.FROM_ACTIVE_ACCOUNT:
                screenName = "account.register.password";
                break;
            case Common.FROM_FORGET_PASSWORD:
                screenName = "account.findPassword.password";
                break;
            case Common.FROM_PERFECT_USER_INFO:
                screenName = "account.bindNewAccount.password";
                break;
        }
        return screenName;
    }

    @Override
    public SetPwdContract.Presenter onSetPresent() {
        return new SetPwdPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);//导航栏
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mCet_pwd = (ClearEditText) findViewById(R.id.cet_act_set_pwd);
        mRl_next = (RelativeLayout) findViewById(R.id.rl_next);
        mIv_next_icon = (ImageView) findViewById(R.id.iv_next_icon);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_show = (ImageView) findViewById(R.id.iv_show);
    }
    /**
     * Every request method below calls this first, so no request is built while offline; the user
     * sees an alert instead.
     */
    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(SetPwdActivity.this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // Falls back to FROM_REGISTER and country code 86 when the extras are absent.
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_REGISTER);//当前设计密码来自于哪里
        mCurrentCountryCode = getIntent().getIntExtra("it_country_code", 86);//当前选中的国家代码
        mMobile = getIntent().getStringExtra("it_mobile");//当前手机号
        mCode = getIntent().getStringExtra("it_code");//验证码
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");//第三方登录类型
        mCurrentUser = (User) getIntent().getSerializableExtra("it_user_item");//第三方的账户信息
    }

    @Override
    public void bindEvent() {
        mRl_next.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        // Stays disabled until the text watcher below sees a non-empty password that passes the
        // regular check.
        mRl_next.setEnabled(false);//按钮默认无法点击
        mIv_next_icon.setEnabled(false);
        //顶部导航栏设置
        NavigationBarView.OptionsButtonLeft optionsButtonLeft = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNBLeftClick();
                    }
                });
        ArrayList<NavigationBarView.OptionsButtonLeft> left = new ArrayList<>();
        left.add(optionsButtonLeft);
        mNbv.addLeftCustomViewOnActionBar(left);

        //根据不同来源做不同处理
        switch (mFromWhere) {
            case Common.FROM_ACTIVE_ACCOUNT:
                mTv_title.setText("设置孩宝密码");
                break;
            case Common.FROM_FORGET_PASSWORD:
                mTv_title.setText("设置新密码");
                break;
            case Common.FROM_PERFECT_USER_INFO:
                mTv_title.setText("设置孩宝密码");
                break;
        }

        //现在密码有内容+正则检测成功之后得到按钮的响应
        mCet_pwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, so a later invalid edit disables the button again.
                mRl_next.setEnabled(s.length() > 0 && CheckRegular.checkPwdValidate(mCet_pwd));
                mIv_next_icon.setEnabled(s.length() > 0 && CheckRegular.checkPwdValidate(mCet_pwd));
            }
        });
    }

    /**
     * Sends a registration-abandon event only in the register and binding flows, then always
     * closes the screen. The source tag follows the SNS type, so "qq" becomes "ayb-android-qq";
     * any other non-empty type leaves the source unset.
     */
    public void onNBLeftClick() {
        if (mFromWhere == Common.FROM_REGISTER || mFromWhere == Common.FROM_PERFECT_USER_INFO) {
            Map<String, String> param = new HashMap<>();//里面存放着需要统计的信息
            param.put("progress", "inputPassword");//进行到某一步
            param.put("message", "用户点击了返回按钮");//具体某步的提示信息
            if (!TextUtils.isEmpty(mCurrentSNSType)) {//如果当前是第三方注册那就统计相应信息
                switch (mCurrentSNSType) {
                    case "qq":
                        param.put("source", "ayb-android-qq");//来源
                        break;
                    case "wechat":
                        param.put("source", "ayb-android-wechat");//来源
                        break;
                    case "weibo":
                        param.put("source", "ayb-android-weibo");//来源
                        break;
                }
            } else {//否则当前是正常注册流程那就统计相应信息
                param.put("source", "ayb-android");//来源
            }
            UtilsCollection.sReporter.onEvent(this, "event_user_register", param);//用户注册
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hide) {
            // 不可见 点击明文显示
            iv_hide.setVisibility(View.GONE);
            iv_show.setVisibility(View.VISIBLE);
            mCet_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moves the cursor back to the end after the display mode changes.
            mCet_pwd.setSelection(mCet_pwd.getText().length());
        } else if (id == R.id.iv_show) {
            // 可见 点击开始隐藏
            iv_show.setVisibility(View.GONE);
            iv_hide.setVisibility(View.VISIBLE);
            mCet_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mCet_pwd.setSelection(mCet_pwd.getText().length());
        } else if (id == R.id.rl_next) {
            // Disabling before the request blocks double submits; the fail callbacks turn the
            // button back on.
            mRl_next.setEnabled(false);
            mIv_next_icon.setEnabled(false);
            onConfirmClick();
        }
    }

    private void onConfirmClick() {
        // Reports the step on every confirm click, before the password is checked.
        UtilsCollection.sReporter.umengAccount(mFromWhere, "inputPassword", "", mCurrentSNSType);
        String pwd = mCet_pwd.getText().toString().trim();
        if (CheckRegular.checkPwd(pwd)) {//密码符合规则
            switch (mFromWhere) {
                case Common.FROM_ACTIVE_ACCOUNT://正常注册流程进入
                    activateAccount();
                    break;
                case Common.FROM_FORGET_PASSWORD://忘记密码流程进入
                    resetPwd();
                    break;
                case Common.FROM_PERFECT_USER_INFO://手机绑定流程进入
                    perfectUserInfo();
                    break;
            }
        } else {
            // The button stays disabled after this message until the next edit lets the watcher
            // enable it again.
            ToastUtils.showShort("密码为6-30位的数字、字母或下划线");
        }
    }

    /**
     * Shows the progress dialog that resetPwdSuccess or resetPwdFail later dismisses.
     */
    private void resetPwd() {
        if (checkHttp()) {
            mDialog = ProgressDialog.show(this, null, getString(R.string.is_processing));
            ResetPwdParams resetPwdParams = new ResetPwdParams(mMobile, mCurrentCountryCode, mCode, mCet_pwd.getText().toString());
            presenter.resetPwd(resetPwdParams);
        }
    }

    /**
     * Shows no progress dialog; the result arrives in activateAccountSuccess or
     * activateAccountFail.
     */
    private void activateAccount() {
        if (checkHttp()) {
            ResetPwdParams resetPwdParams = new ResetPwdParams(mMobile, mCurrentCountryCode, mCode, mCet_pwd.getText().toString());
            presenter.activateAccount(resetPwdParams);
        }
    }

    private void perfectUserInfo() {
        if (checkHttp()) {
            // Requires mCurrentUser to be non-null. The country code is sent as text, so 86
            // becomes "86".
            BindUserParams bindUserParams = new BindUserParams("create_and_bind", mCurrentUser.getSns_user_id(), mCurrentSNSType, "mobile_phone", mMobile, mCet_pwd.getText().toString(), mCurrentUser.getUser_name(), null, mCurrentUser.getAvatar(), mCurrentCountryCode + "");
            presenter.bindThirdAccount(bindUserParams);
        }
    }

    /**
     * Logs in with the phone number and the new password; getUserInfoSuccess or getUserInfoFail
     * closes the login dialog.
     */
    private void login(String pwd) {
        if (checkHttp()) {
            mLoggingDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
            LoginParams loginParams = new LoginParams(mMobile, pwd);
            presenter.login(loginParams);
        }
    }

    @Override
    public void resetPwdSuccess(CommonMessage commonMessage) {
        // Only a non-null message equal to "success" counts. Any other reply closes the progress
        // dialog and lets the user try again.
        if (commonMessage != null && "success".equals(commonMessage.getMessage())) {
            // In the reset flow, hands the new password back to the caller as "it_password" with
            // RESULT_OK, then closes.
            if (mFromWhere == Common.FROM_FORGET_PASSWORD) {
                ToastUtils.shortToast(R.string.reset_pwd_success);
                Intent it = new Intent();
                it.putExtra("it_password", mCet_pwd.getText().toString());
                setResult(RESULT_OK, it);
                dismissMessage();
                finish();
            } else if (mFromWhere == Common.FROM_ACTIVE_ACCOUNT) {
                ToastUtils.shortToast(R.string.active_success);
                login(mCet_pwd.getText().toString());
            }
        } else {
            resetPwdFail(null);
        }
    }

    @Override
    public void resetPwdFail(Exception e) {
        // Clears any reset dialog and re-enables the button so the user can retry.
        dismissMessage();
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    @Override
    public void activateAccountSuccess(CommonMessage commonMessage) {
        // Acts only in the activation flow; other sources ignore this callback.
        if (mFromWhere == Common.FROM_ACTIVE_ACCOUNT) {
            ToastUtils.showShort(R.string.active_success);
            login(mCet_pwd.getText().toString());
        }
    }

    @Override
    public void activateAccountFail(Exception e) {
        // No dialog to dismiss here, because activateAccount shows none.
        ToastUtils.showShort("激活失败");
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    @Override
    public void bindUserSuccess(final UserEntity userEntity) {
        // Reports, toasts and dismisses mDialog only; the screen neither closes nor navigates
        // here.
        UtilsCollection.sReporter.bindAccount("registerSuccess", "", mCurrentSNSType);
        ToastUtils.shortToast(R.string.perfect_success);
        dismissMessage();
    }

    @Override
    public void getUserInfoSuccess(User user) {
        dismissMessageLogin();
        // Opens the main screen through the ARouter path "/main/main", then finishes every
        // activity that ActivityPageManager tracks.
        ARouter.getInstance().build("/main/main").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void getUserInfoFail(Exception e) {
        // Closes both dialogs because either request may still be showing one.
        dismissMessage();
        dismissMessageLogin();
        mRl_next.setEnabled(true);
        mIv_next_icon.setEnabled(true);
    }

    /**
     * The null check covers flows where login was never started.
     */
    public void dismissMessageLogin() {
        if (mLoggingDialog != null) {
            mLoggingDialog.dismiss();
        }
    }

    /**
     * The null check covers flows where resetPwd never ran.
     */
    public void dismissMessage() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
