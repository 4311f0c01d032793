/*
 * Runs the login screen for username and password, third-party sign-in, and account activation by
 * SMS. Text watchers enable the login button, and the presenter does the network work and reports
 * back through the View callbacks below. On a successful login the presenter calls toGetUserInfo,
 * and getUserInfoSuccess then opens the main route and finishes every tracked activity. Activation
 * goes from toAcitvieAccount's dialog to sendVerifySMS, then to VerifyActivity for a result, and
 * the "it_password" value that comes back is passed to login(verify) as the password.
 * mActiveDialog, isCheckedActive and the agreement flag are shared between these paths.
 */
package zalverio.com.account.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.AlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.account.R;
import zalverio.com.account.contract.LoginContract;
import zalverio.com.account.presenter.LoginPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.account.utils.ThirdAccountContact;
import zalverio.com.account.utils.ThirdAccountPresenter;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.SoftKeyBoardListener;
import zalverio.com.utilscollection.inter.ThirdShareService;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Acts as the view for three presenters: LoginContract for login and user info, SMS_Contract for
 * sending the activation code, and ThirdAccountContact for third-party sign-in.
 */
public class LoginActivity extends HBaseActivity<LoginContract.Presenter> implements LoginContract.View, SMS_Contract.View, ThirdAccountContact.View {
    private NavigationBarView mNbv;
    private ClearEditText cet_username;
    private ClearEditText cet_pwd;
    private RelativeLayout mLogin;
    private TextView tv_forget;
    private ImageView iv_hide, iv_show;
    private ImageView iv_qq;
    private ImageView iv_wechat;
    private ImageView iv_weibo;
    /**
     * Created anew on each login call and closed by dismissMessage after the user-info result or
     * in onDestroy; stays null until the first login.
     */
    ProgressDialog mLoggingDialog;
    private TextView tv_phone_login;
    /**
     * Mobile number passed in the "it_mobile" extra; when it is non-empty it is shown instead of
     * the saved username.
     */
    private String mMobile;
    private ImageView iv_next_icon;
    private View mXieyi;
    private View mZhengce;
    private CheckBox ch_agree;
    /**
     * Counts wrong-password callbacks for as long as the activity lives and is never reset here:
     * calls 1 to 3 show a toast, and from the 4th call on the find-password dialog appears
     * instead.
     */
    int mCount_pwd = 0;
    /**
     * Flag passed to the presenter's name checks. Each username edit sets it to 0,
     * checkSnsUsernameSuccess copies the presenter's value into it, and an is_sns of 1 forces it
     * to 1.
     */
    int isCheckedActive = 0;
    /**
     * Built once on first use and reused. The focus and keyboard handlers check isShowing so they
     * do not start another username check while it is open.
     */
    AlertDialog mActiveDialog;
    private ThirdShareService mUMShareAPI;
    private SMS_Presenter sms_helper;
    private ThirdAccountPresenter thirdAccountPresenter;
    /**
     * Mirrors the agreement checkbox. It gates password login and the three third-party buttons,
     * but not the phone-login link.
     */
    private boolean isCheckedUserAgreement = false;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_login;
    }

    @Override
    public LoginContract.Presenter onSetPresent() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        // The base class runs first so its setup is done before the views are looked up.
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        cet_username = (ClearEditText) findViewById(R.id.cet_username);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_password);
        mLogin = (RelativeLayout) findViewById(R.id.rl_verify_next);
        iv_next_icon = (ImageView) findViewById(R.id.iv_next_icon);
        tv_phone_login = findViewById(R.id.tv_phone_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        iv_qq = findViewById(R.id.iv_qq);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_weibo = findViewById(R.id.iv_weibo);
        mXieyi = findViewById(R.id.xieyi);
        mZhengce = findViewById(R.id.zhengce);
        ch_agree = (CheckBox) findViewById(R.id.cb_status);
    }

    @Override
    public boolean checkHttp() {
        // With no active network it shows a one-button alert and returns false, and every caller
        // then skips its request.
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance()
                    .createAlertTitleCancelDialog(LoginActivity.this, getString(R.string.check_http_failure_title)
                            , getString(R.string.check_http_failure_content)
                            , getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // The username is prefilled from the "sp_username" preference unless the starting intent
        // supplied a mobile number.
        String username = SharedPreferencesUtils.getStringValue("sp_username");
        mMobile = getIntent().getStringExtra("it_mobile");
        if (!TextUtils.isEmpty(mMobile)) {
            cet_username.setText(mMobile);
        } else {
            cet_username.setText(username);
        }
        // The share service is set up here and released in onDestroy. onActivityResult forwards to
        // it, so it must exist before any result arrives.
        mUMShareAPI = UtilsCollection.sThirdShareService.init();
        sms_helper = new SMS_Presenter(this);
        thirdAccountPresenter = new ThirdAccountPresenter(this, this, mUMShareAPI);
        // The button and its icon start disabled, and the text watchers below are the only code
        // that enables them.
        mLogin.setEnabled(false);
        iv_next_icon.setEnabled(false);

        RxPermissions rxPermission = new RxPermissions(LoginActivity.this);
        // requestEach emits one Permission object per requested name, in the order the names are
        // given.
        rxPermission.requestEach(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION")
                .subscribe(new Consumer<Permission>() {
                    public void accept(Permission permission) throws Exception {
                        if (permission.name.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") && !permission.granted) {
                            boolean showRequestPermission = permission.shouldShowRequestPermissionRationale;
                        }
                    }
                });
    }

    @Override
    public void bindEvent() {
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAct(ForgetPwdActivity.class);
            }
        });
        // The handlers are empty, so focus changes on the username field trigger nothing.
        cet_username.setFocusChangeListener(new ClearEditText.FocousListener() {
            @Override
            public void getFocus() {

            }

            @Override
            public void LoseFocus() {

            }
        });
        cet_pwd.setFocusChangeListener(new ClearEditText.FocousListener() {
            @Override
            public void getFocus() {
                // When the password field gains focus, and the activation dialog is not already
                // up, the presenter checks whether the typed username is a third-party account.
                // checkSnsUsernameSuccess may then open activation.
                if (mActiveDialog != null && mActiveDialog.isShowing()) {
                    return;
                }
                presenter.checkSnsUsername(cet_username, isCheckedActive);
            }

            @Override
            public void LoseFocus() {

            }
        });
        cet_username.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit invalidates an earlier check, so the flag drops back to 0 before a new
                // check is made.
                isCheckedActive = 0;
                // The presenter is asked about the name only for an 11-character valid phone
                // number. For example, "1381234567" has 10 characters and skips the check.
                if (editable.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString())) {
                    presenter.checkName(cet_username.getText().toString(), isCheckedActive);
                }
                // This watcher only requires both fields to be non-empty by raw length. The
                // trimmed and checkPwdValidate rules are applied only when the password field
                // changes.
                mLogin.setEnabled(editable.length() > 0 && cet_pwd.getText().length() > 0);
                iv_next_icon.setEnabled(editable.length() > 0 && cet_pwd.getText().length() > 0);
            }
        });
        cet_pwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // For example, a password of two spaces trims to length 0, so the button stays
                // disabled whatever the username is.
                mLogin.setEnabled(editable.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() > 0
                        && CheckRegular.checkPwdValidate(cet_pwd));
                iv_next_icon.setEnabled(editable.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() > 0
                        && CheckRegular.checkPwdValidate(cet_pwd));
            }
        });

        mXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The web view reads the page address from the "it_url" key; the privacy link
                // below uses the same key.
                bundle.putString("it_url", "https://articles.example/u/articles/921/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, bundle);
            }
        });

        mZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("it_url", "https://articles.example/u/articles/920/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, bundle);
            }
        });

        ch_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No other code sets this flag, so it always follows the checkbox state.
                isCheckedUserAgreement = isChecked;
            }
        });

        // The button, the eye icons, the phone link and the three third-party icons all go through
        // onClick, which tells them apart by view id.
        mLogin.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);

        NavigationBarView.OptionsButtonLeft btn = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finish so it does not stay on screen over the previous
                // page.
                SimpleSystemServiceUtils.hideSoftInput(LoginActivity.this);
                finish();
            }
        });
        ArrayList<NavigationBarView.OptionsButtonLeft> btns = new ArrayList<>();
        btns.add(btn);
        mNbv.addLeftCustomViewOnActionBar(btns);
        // A second path to the same check. When the keyboard opens while the password field has
        // focus, no activation dialog is showing and the network is up, the username is sent to
        // checkSnsUsername. Together with the focus listener, one tap can therefore send the check
        // twice.
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {//软键盘显示
                if (!cet_pwd.hasFocus()) {
                    return;
                }
                if (mActiveDialog != null && mActiveDialog.isShowing()) {
                    return;
                }
                if (checkHttp()) {
                    presenter.checkSnsUsername(cet_username, isCheckedActive);
                }
            }

            @Override
            public void keyBoardHide(int height) {//软键盘隐藏

            }
        });
    }

    @Override
    public void onClick(View view) {
        // iv_hide reveals the password and iv_show masks it again.
        if (view.getId() == R.id.iv_hide) {
            changeHideAndShow(true);
        } else if (view.getId() == R.id.iv_show) {
            changeHideAndShow(false);
        } else if (view.getId() == R.id.rl_verify_next) {
            onLoginClick();
        } else if (view.getId() == R.id.iv_qq) {
            // Each third-party icon first requires the agreement. ThirdAccount is given 0, 1 or 2
            // to pick the provider, and the result comes back through checkThirdAccountSuccess or
            // checkThirdAccountFail.
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(0);
        } else if (view.getId() == R.id.iv_wechat) {
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(1);
        } else if (view.getId() == R.id.iv_weibo) {
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(2);
        } else if (view.getId() == R.id.tv_phone_login) {
            // Phone login opens PhoneActivity tagged FROM_MOBILE_LOGIN, with no agreement check.
            Bundle bundle = new Bundle();
            bundle.putInt("it_from_where", Common.FROM_MOBILE_LOGIN);
            turnToAct(PhoneActivity.class, bundle);
        }
    }

    /**
     * b true shows the password as plain text, shows iv_show and hides iv_hide; b false does the
     * reverse. The cursor is then moved to the trimmed length, so for "abc  " it lands after "c"
     * rather than at the very end.
     */
    private void changeHideAndShow(boolean b) {
        iv_hide.setVisibility(b ? View.GONE : View.VISIBLE);
        iv_show.setVisibility(b ? View.VISIBLE : View.GONE);
        cet_pwd.setTransformationMethod(b ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        cet_pwd.setSelection(cet_pwd.getText().toString().trim().length());
    }


    /**
     * 执行登录操作
     */
    private void onLoginClick() {
        // The agreement is checked before the username, so an unchecked box blocks login even when
        // the username is valid.
        if (!isCheckedUserAgreement) {
            SimpleSystemServiceUtils.hideSoftInput(this);
            ToastUtils.showShort(R.string.please_checked_user_agreement);
            return;
        }
        if (!CheckRegular.checkUsername(cet_username)) {
            ToastUtils.showShort(getString(R.string.please_input_correct_username));
        } else {
            SimpleSystemServiceUtils.hideSoftInput(this);
            // A null verify makes login read the password field.
            login(null);
        }
    }

    /**
     * verify replaces the typed password when it is non-empty. With verify "1234" the params carry
     * "1234"; with null or "" they carry cet_pwd's text.
     */
    private void login(String verify) {
        if (checkHttp()) {
            // The progress dialog is shown before the request goes out, and only dismissMessage
            // closes it.
            mLoggingDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
            LoginParams loginParams = new LoginParams(cet_username.getText().toString(),
                    TextUtils.isEmpty(verify) ? cet_pwd.getText().toString() : verify);
            presenter.login(loginParams);
        }
    }

    @Override
    public void toAcitvieAccount() {
        if (mActiveDialog == null) {
            // Not cancelable, so only its buttons close it. The activate button sends an SMS to
            // the typed username with country code 86 and the purpose "activate_account", and
            // success comes back in sendSMSSuccess.
            mActiveDialog = DialogManager.getInstance()
                    .createAlertDialog(LoginActivity.this,
                            getString(R.string.please_active_your_account), getString(R.string.active)
                            , "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (checkHttp()) {
                                        sms_helper.sendVerifySMS(cet_username.getText().toString(), 86, "activate_account");
                                    }

                                }
                            }).setCancelable(false);
        }
        mActiveDialog.show();
    }

    @Override
    public void showPwdErr() {
        // The increment comes first, so the 4th error is the first to show the dialog: the count
        // reaches 4 and the test 4 <= 3 fails.
        mCount_pwd++;
        if (mCount_pwd <= 3) {
            ToastUtils.showShort("用户密码错误");
        } else {
            DialogManager.getInstance()
                    .createAlertDialog(LoginActivity.this, "忘记密码？", "找回密码"
                            , "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Any exception from the navigation is printed and the
                                        // dialog callback returns normally.
                                        turnToAct(ForgetPwdActivity.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setCancelable(false).show();
        }
    }

    @Override
    public void showAccount() {
        // The register prompt applies only to an 11-character trimmed username that passes the
        // phone rule. Any other username gets a short "account does not exist" toast.
        if (cet_username.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString())) {
            DialogManager.getInstance()
                    .createAlertDialog(LoginActivity.this,
                            "手机号未注册，现在去注册?", "注册", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("it_mobile", cet_username.getText().toString().trim());
                                    try {
                                        turnToAct(RegisteredActivity.class, bundle);
                                        ActivityPageManager.getInstance().finishAllActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setCancelable(false);
        } else {
            ToastUtils.showShort("帐号不存在，请重新输入");
        }

    }

    @Override
    public void checkThirdAccountSuccess(Bundle bundle) {
        // The result is handled under REQ_CODE_THIRD_LOGIN in onActivityResult, which either loads
        // user info or hides the loading dialog.
        turnToActForResult(ThirdAccountActivity.class, bundle, Common.REQ_CODE_THIRD_LOGIN);
    }

    @Override
    public void checkThirdAccountFail(Exception e) {
        hideLoadingDialog();
    }

    @Override
    public void toGetUserInfo() {
        // The presenter calls this after the login request succeeds; it fetches the profile before
        // anything moves on.
        presenter.getUserInfo();
    }

    @Override
    public void getUserInfoSuccess(User data) {
        // The progress dialog is closed before navigating. The main route opens before
        // finishAllActivity so that the login stack can close behind it.
        dismissMessage();
        ARouter.getInstance()
                .build("/main/main")
                .navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void getUserInfoFail(Exception exception) {
        // Both dialogs are closed because this failure can follow either a password login or a
        // third-party login.
        dismissMessage();
        hideLoadingDialog();
    }

    @Override
    public void checkSnsUsernameSuccess(CheckSnsUsername name, int isChecked) {
        // The presenter's value is taken first. A third-party account (is_sns 1) then forces 1 and
        // opens the activation dialog.
        isCheckedActive = isChecked;
        if (name != null && name.getIs_sns() == 1) {
            isCheckedActive = 1;
            toAcitvieAccount();
        }
    }

    @Override
    public void loginFailToActive() {
        toAcitvieAccount();
    }

    @Override
    public void showLogOffFrozen() {
        // Not cancelable. The first button revokes the pending log-off, and the second button's
        // handler is empty.
        DialogManager.getInstance()
                .createAlertTitleDialog(mContext, "账号已申请注销"
                        , getResources().getString(R.string.revoke_logoff_tip)
                        , "撤销账号注销", "仍要注销", v -> revokeLogOff(), v -> {

                }).setCancelable(false).show();
    }

    private void revokeLogOff() {
        showLoadingDialog();
        // Revokes the log-off for whatever username is currently typed. The loading dialog closes
        // in revokeLogOffSuccess or revokeLogOffFailure.
        presenter.revokeLogOff(cet_username.getText().toString());
    }

    @Override
    public void revokeLogOffSuccess() {
        hideLoadingDialog();
        ToastUtils.showShort("撤销账号注销成功");
    }

    @Override
    public void revokeLogOffFailure(Exception exception) {
        hideLoadingDialog();
        // Shows the exception's own message as the toast text.
        ToastUtils.showShort(exception.getMessage());

    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode code, String string) {
    }

    @Override
    public void checkSMSCode_Fail(Exception exception) {
    }

    @Override
    public void sendSMSSuccess(SendSMS info, int fromWhere) {
        // The SMS result is not read. VerifyActivity gets the typed number and
        // FROM_ACTIVE_ACCOUNT, and its answer arrives under REQ_CODE_ACTIVE_ACCOUNT.
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("it_mobile", cet_username.getText().toString());
        intent.putExtra("it_from_where", Common.FROM_ACTIVE_ACCOUNT);
        startActivityForResult(intent, Common.REQ_CODE_ACTIVE_ACCOUNT);
    }

    @Override
    public void sendSMSFail(Exception exception) {
    }

    @Override
    public void showMessageNext(int fromWhere) {
        // This uses the same request code as sendSMSSuccess and adds the FROM_ERROR_SMS_SEND
        // marker, so its result follows the activation branch in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("it_mobile", cet_username.getText().toString().trim());
        bundle.putInt("it_from_where", fromWhere);
        bundle.putInt("it_error_sms_send", Common.FROM_ERROR_SMS_SEND);
        turnToActForResult(VerifyActivity.class, bundle, Common.REQ_CODE_ACTIVE_ACCOUNT);
    }

    @Override
    protected String setReportPagerName() {
        return "account.login";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the share service first, before this activity checks its own
        // request codes.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Common.REQ_CODE_THIRD_LOGIN) {
            // A canceled third-party login only hides the loading dialog and leaves the user on
            // this screen.
            if (resultCode == RESULT_OK) {
                resultOk();
            } else {
                hideLoadingDialog();
            }
        } else if (requestCode == Common.REQ_CODE_ACTIVE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            // Only an OK result with data is read. A non-empty "it_password" closes the activation
            // dialog and logs in with that value in place of the typed password.
            String verify = data.getStringExtra("it_password");
            if (!TextUtils.isEmpty(verify)) {
                if (mActiveDialog != null) {
                    mActiveDialog.dismiss();
                }
                login(verify);
            }
        }
    }

    private void resultOk() {
        // The loading dialog is shown before the network check, so the else branch must hide it
        // again.
        showLoadingDialog(getString(R.string.is_logging));
        if (checkHttp()) {
            presenter.getUserInfo();
        } else {
            hideLoadingDialog();
        }
    }

    public void dismissMessage() {
        // The null check covers calls made before any login has created the dialog, such as
        // getUserInfo after a third-party login.
        if (mLoggingDialog != null) {
            mLoggingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed while the window still exists. The share service set up in
        // initData is released after the base teardown.
        dismissMessage();
        super.onDestroy();
        UtilsCollection.sThirdShareService.release();
    }
}
