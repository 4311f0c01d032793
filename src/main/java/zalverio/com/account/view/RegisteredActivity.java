/*
 * Drives a registration screen where the user enters a mobile number (any non-empty account when
 * the country code is not 86) and a password. The screen asks RegisterContract.Presenter whether
 * that account exists or is not yet activated, then shows a login dialog, shows an activation
 * dialog, or sends a verification SMS through SMS_Presenter and opens VerifyActivity. initData
 * first shows a one-time agreement dialog, and the SMS and third-party presenters are created in
 * initDataLate only after it is accepted. The flags isCheckedActive and isCheckedLogin are reset
 * on every username edit and raised by presenter callbacks. Keyboard show/hide plays two
 * reversible animators, and third-party login and country choice return through onActivityResult.
 */
package zalverio.com.account.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.ios.AlertDialog;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.account.R;
import zalverio.com.account.contract.RegisterContract;
import zalverio.com.account.presenter.RegisterPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.account.utils.SMS_Contract;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.account.utils.ThirdAccountContact;
import zalverio.com.account.utils.ThirdAccountPresenter;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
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
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

/**
 * 注册
 */
@Route(path = "/account/RegisteredActivity")
public class RegisteredActivity extends HBaseActivity<RegisterContract.Presenter> implements RegisterContract.View, SMS_Contract.View, ThirdAccountContact.View {

    /**
     * Both views are moved only by the keyboard animators, which rewrite their top margins;
     * tv_solo sits in a LinearLayout and cloud_bg in a RelativeLayout, as the casts in the update
     * listeners require.
     */
    private View cloud_bg;
    private View tv_solo;

    private ClearEditText cet_username, cet_pwd;
    private TextView tv_empty1, tv_empty2, tv_empty3;
    private ImageView iv_hide, iv_show, iv_qq, iv_wechat, iv_weibo;
    private TextView tv_country_code, tv_next, tv_account_login;

    private ScrollView scroll_view;
    private int loginY;
    private View markLine;
    private int distance;
    private int markLineY;
    private int screenHeight;

    /**
     * Each dialog is built on first use and then reused; while mActiveDialog is showing, the
     * username check on password focus or keyboard show is skipped.
     */
    AlertDialog mActiveDialog;
    AlertDialog mLoginDialog;

    private String mMobile;
    private CheckBox ch_agree;
    /**
     * These 0/1 flags go back to 0 on every username edit and become 1 when the server reports an
     * unactivated account (active) or an existing mobile (login); they are passed into the
     * presenter checks.
     */
    int isCheckedActive = 0;
    int isCheckedLogin = 0;
    /**
     * Dialing code, 86 by default. When it is 86 the username must be an 11-character number that
     * passes CheckRegular, while any other code accepts any non-empty text. It is replaced by the
     * CountryActivity result.
     */
    private int mCurrentCountryCode = 86;
    private SMS_Presenter sms_presenter;
    /**
     * Obtained from UtilsCollection.sThirdShareService.init() in initDataLate, fed every activity
     * result, and released in onDestroy.
     */
    private ThirdShareService mUMShareAPI;
    private ThirdAccountPresenter thirdAccountPresenter;
    private View mXieyi;
    private View mZhengce;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_register;
    }

    @Override
    public RegisterContract.Presenter onSetPresent() {
        return new RegisterPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        cet_username = (ClearEditText) findViewById(R.id.cet_mobile);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_password);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_account_login = (TextView) findViewById(R.id.tv_account_login);

        cloud_bg = findViewById(R.id.cloud_bg);
        tv_solo = findViewById(R.id.tv_logo);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        tv_empty1 = (TextView) findViewById(R.id.tv_empty1);
        tv_empty2 = (TextView) findViewById(R.id.tv_empty2);
        tv_empty3 = (TextView) findViewById(R.id.tv_empty3);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
        markLine = findViewById(R.id.mark_line);

        mXieyi = findViewById(R.id.xieyi);
        mZhengce = findViewById(R.id.zhengce);
        ch_agree = (CheckBox) findViewById(R.id.cb_status);
    }


    @Override
    public void initData() {
        // Read before the dialog decision so that initDataLate can prefill the number on either
        // path.
        mMobile = getIntent().getStringExtra("it_mobile");
        // The preference defaults to false, so the dialog appears until the user has accepted
        // once.
        if (!SharedPreferencesUtils.getBooleanValue("USER_AGREEMENT_TIP", false)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("欢迎使用孩宝小镇APP，我们非常重视您的个人信息和隐私保护，在您使用“孩宝小镇”服务之前，请您务必仔细阅读《用户协议》和《隐私政策》，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。\n如您同意，请点击“同意”开始接受我们的服务。");
            // The span bounds are character offsets into the builder text, with the end excluded;
            // each clickable span opens WebViewActivity with its own page passed as it_url.
            spannableStringBuilder.setSpan(new ClickableSpan() { // 设置部分文字点击事件
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("it_url", "https://app.example/u/articles/921/pure?noJumpStore=1");
                    turnToAct(WebViewActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) { // 设置部分文字颜色
                    ds.setColor(getResources().getColor(R.color.dialog_txt_green));
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("it_url", "https://app.example/u/articles/920/pure?noJumpStore=1");
                    turnToAct(WebViewActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) { // 设置部分文字颜色
                    ds.setColor(getResources().getColor(R.color.dialog_txt_green));
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The dialog cannot be cancelled, so one of the two buttons must be pressed: accepting
            // runs initDataLate and saves the flag, and declining ends the process with
            // System.exit(0).
            DialogManager.getInstance().createAlertTitleDialog(mContext, "用户协议与隐私政策", spannableStringBuilder, "同意", "暂不使用", v -> {
                initDataLate();
                SharedPreferencesUtils.setBoolean("USER_AGREEMENT_TIP", true);
            }, v -> System.exit(0)).setCancelable(false).show();
        } else {
            initDataLate();
        }
    }

    /**
     * Must run before any click or callback that uses sms_presenter, mUMShareAPI or
     * thirdAccountPresenter, because those fields stay null until here.
     */
    private void initDataLate() {
        sms_presenter = new SMS_Presenter(this);
        mUMShareAPI = UtilsCollection.sThirdShareService.init();
        // The share service is initialized on the previous line because it is handed to this
        // presenter as a constructor argument.
        thirdAccountPresenter = new ThirdAccountPresenter(this, this, mUMShareAPI);
        if (!TextUtils.isEmpty(mMobile)) {
            cet_username.setText(mMobile);
        }
        // requestEach emits one Permission object per requested name, so the subscriber runs once
        // for each of the three permissions.
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(permission -> {
            if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permission.granted) {
                boolean shouldShowRationale = permission.shouldShowRequestPermissionRationale;
            }
        });
    }

    /**
     * Duration in milliseconds shared by the up and down animators.
     */
    public static final int ANIM_DURATION_TIME = 400;
    private ValueAnimator upAnimator, downAnimator;
    /**
     * Each runnable returns early when its own direction is already marked running, so repeated
     * keyboard events do not restart it; starting one direction clears the other flag.
     */
    private boolean isDownRunning, isUpRunning;

    /**
     * Runs when the keyboard hides and moves the logo margin from -52dp to 125dp. Worked example:
     * total is 177dp, so at -52dp the cloud margin is 177/177 × -150dp = -150dp, at 36.5dp it is
     * -75dp, and at 125dp it is 0.
     */
    private Runnable actionDown = new Runnable() {
        @Override
        public void run() {
            if (isDownRunning) return;

            // The animator and its listener are built once and reused for every later keyboard
            // hide.
            if (downAnimator == null) {
                downAnimator = new ValueAnimator();
                downAnimator.setDuration(ANIM_DURATION_TIME);
                downAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                int maxMargin = DimenUtils.dp2px(125);
                float total = maxMargin + DimenUtils.dp2px(52);
                downAnimator.setIntValues(-DimenUtils.dp2px(52), maxMargin);
                downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Despite its name, this is the current interpolated margin in pixels
                        // between the two end values, not a 0–1 fraction.
                        int animatedFraction = (int) animator.getAnimatedValue();
                        KLog.d("animatedFraction=" + animatedFraction);
                        LinearLayout.LayoutParams soloLayoutParams = (LinearLayout.LayoutParams) tv_solo.getLayoutParams();
                        soloLayoutParams.topMargin = animatedFraction;
                        tv_solo.setLayoutParams(soloLayoutParams);

                        // The distance still left before the logo reaches maxMargin, scaled
                        // against total to give the cloud's negative offset.
                        float animCloudBg = maxMargin - animatedFraction;
                        RelativeLayout.LayoutParams cloudBgLayoutParams = (RelativeLayout.LayoutParams) cloud_bg.getLayoutParams();
                        cloudBgLayoutParams.topMargin = (int) (animCloudBg / total * -DimenUtils.dp2px(150));
                        KLog.d("cloud_bgLayoutParams.topMargin=" + cloudBgLayoutParams.topMargin);
                        cloud_bg.setLayoutParams(cloudBgLayoutParams);
                    }
                });
            }

            // The opposite animator's elapsed time is read before it is cancelled and used to seek
            // this one to 300 ms minus that time. For example, if up had run 100 ms, down starts
            // at 200 ms instead of at its beginning.
            if (upAnimator != null) {//接续反向动画的当前进度
                long currentPlayTime = upAnimator.getCurrentPlayTime();
                upAnimator.cancel();
                KLog.d("currentPlayTime=" + currentPlayTime);
                downAnimator.setCurrentPlayTime(300L - currentPlayTime);
            }

            downAnimator.start();
            // Both flags are set only after start, so the early-return guard applies to later
            // posts of this runnable.
            isDownRunning = true;
            isUpRunning = false;
        }
    };

    /**
     * Runs when the keyboard shows and is the mirror of actionDown: the logo margin goes from
     * 125dp to -52dp and the cloud margin from 0 to -150dp, using the same formula.
     */
    private Runnable actionUp = new Runnable() {
        @Override
        public void run() {
            if (isUpRunning) return;
            if (upAnimator == null) {
                upAnimator = new ValueAnimator();
                upAnimator.setDuration(ANIM_DURATION_TIME);
                int maxMargin = DimenUtils.dp2px(125);
                upAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                float total = maxMargin + DimenUtils.dp2px(52);
                upAnimator.setIntValues(maxMargin, -DimenUtils.dp2px(52));
                upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int animatedFraction = (int) animator.getAnimatedValue();
                        KLog.d("animatedFraction=" + animatedFraction);
                        LinearLayout.LayoutParams soloLayoutParams = (LinearLayout.LayoutParams) tv_solo.getLayoutParams();
                        soloLayoutParams.topMargin = animatedFraction;
                        tv_solo.setLayoutParams(soloLayoutParams);

                        float animCloudBg = maxMargin - animatedFraction;
                        RelativeLayout.LayoutParams cloudBgLayoutParams = (RelativeLayout.LayoutParams) cloud_bg.getLayoutParams();
                        cloudBgLayoutParams.topMargin = (int) (animCloudBg / total * -DimenUtils.dp2px(150));
                        KLog.d("cloud_bgLayoutParams.topMargin=" + cloudBgLayoutParams.topMargin);
                        cloud_bg.setLayoutParams(cloudBgLayoutParams);
                    }
                });
            }

            // Same hand-over as in actionDown: the down animator's elapsed time is read, the
            // animator is cancelled, and the up animator is seeked to 300 ms minus that time.
            if (downAnimator != null) {//接续反向动画的当前进度
                long currentPlayTime = downAnimator.getCurrentPlayTime();
                KLog.d("currentPlayTime=" + currentPlayTime);
                downAnimator.cancel();
                upAnimator.setCurrentPlayTime(300L - currentPlayTime);
            }
            upAnimator.start();
            // Pushes the login link below its place by its own height plus 100 px while the
            // keyboard is up; doKeyBoardShowHideAnimate resets it to 0 on hide.
            tv_account_login.setTranslationY(tv_account_login.getHeight() + 100);
            isUpRunning = true;
            isDownRunning = false;
        }
    };

    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    protected void onResume() {
        // Logs the milliseconds elapsed since BaseApplication.initTime up to this resume.
        KLog.d("RegisteredActivity cost=" + (System.currentTimeMillis() - BaseApplication.initTime));
        super.onResume();
    }

    /**
     * 是否勾选用户协议
     */
    private boolean isCheckedUserAgreement = false;

    @Override
    public void bindEvent() {
        cet_username.setFocusChangeListener(new ClearEditText.FocousListener() {
            @Override
            public void getFocus() {
            }

            @Override
            public void LoseFocus() {

            }
        });

        // When the password field gains focus, the three-argument username check runs, unless the
        // activation dialog is already open or there is no network.
        cet_pwd.setFocusChangeListener(new ClearEditText.FocousListener() {
            @Override
            public void getFocus() {
                if (mActiveDialog != null && mActiveDialog.isShowing()) {
                    return;
                }
                if (checkHttp()) {
                    presenter.checkSnsUsername(cet_username, isCheckedActive, mCurrentCountryCode);
                }
            }

            @Override
            public void LoseFocus() {

            }
        });

        cet_username.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing both flags on each edit keeps earlier server answers from carrying over
                // to a different number.
                isCheckedActive = 0;
                isCheckedLogin = 0;
                // For code 86 the existence check fires as soon as the raw text reaches 11
                // characters and passes the phone regex, before the user leaves the field.
                if (mCurrentCountryCode == 86 && s.length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString())) {
                    if (checkHttp()) {
                        presenter.checkName(cet_username.getText().toString().trim(), isCheckedActive);
                    }
                }
                // For code 86 the next button needs an 11-character valid number and a password
                // that passes checkPwdValidate; for other codes this watcher asks only that both
                // fields are non-empty.
                if (mCurrentCountryCode == 86) {
                    tv_next.setEnabled(cet_username.getText().toString().trim().length() == 11 && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString()) && CheckRegular.checkPwdValidate(cet_pwd));
                } else {
                    tv_next.setEnabled(s.length() > 0 && cet_pwd.getText().length() > 0);
                }
            }
        });

        cet_pwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the rule from the username watcher so the button state is correct
                // whichever field was edited last; for non-86 codes this path also applies
                // checkPwdValidate.
                if (mCurrentCountryCode == 86) {
                    tv_next.setEnabled(s.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() == 11
                            && CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString())
                            && CheckRegular.checkPwdValidate(cet_pwd));
                } else {
                    tv_next.setEnabled(s.toString().trim().length() > 0 && cet_username.getText().toString().trim().length() > 0
                            && CheckRegular.checkPwdValidate(cet_pwd));
                }

            }
        });

        // Opens the same two pages as the clickable spans in the agreement dialog.
        mXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("it_url", "https://app.example/u/articles/921/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, bundle);
            }
        });

        mZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("it_url", "https://app.example/u/articles/920/pure?noJumpStore=1");
                turnToAct(WebViewActivity.class, bundle);
            }
        });
        // This checkbox state is the gate checked in onClick before third-party login and before
        // the next step.
        ch_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedUserAgreement = isChecked;
            }
        });
        // Every view registered here is dispatched by id in onClick.
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        tv_country_code.setOnClickListener(this);

        tv_next.setOnClickListener(this);
        tv_account_login.setOnClickListener(this);

        tv_empty1.setOnClickListener(this);
        tv_empty2.setOnClickListener(this);
        tv_empty3.setOnClickListener(this);
        // On keyboard show, the logo animation always runs; the network check after it runs only
        // when the password field has focus, and it uses the four-argument variant that also
        // passes isCheckedLogin.
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘显示
                doKeyBoardShowHideAnimate(true);
                //需要进行网络校验的只有密码输入框

                if (!cet_pwd.hasFocus()) {
                    return;
                }

                if (mActiveDialog != null && mActiveDialog.isShowing()) {
                    return;
                }
                if (checkHttp()) {
                    presenter.checkSnsUsername(cet_username, isCheckedActive, mCurrentCountryCode, isCheckedLogin);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏
                doKeyBoardShowHideAnimate(false);
            }
        });
    }

    /**
     * Both directions are posted with a 100 ms delay on tv_solo, while hiding also restores the
     * login link's translation at once.
     */
    private void doKeyBoardShowHideAnimate(boolean isKeyBoardShown) {
        if (isKeyBoardShown) {
            tv_solo.postDelayed(actionUp, 100);
        } else {
            tv_solo.postDelayed(actionDown, 100);
            tv_account_login.setTranslationY(0);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The two icons swap visibility to toggle between plain and masked text. After each swap
        // the selection is set to the end so the cursor stays after the last character.
        if (i == R.id.iv_hide) {
            iv_hide.setVisibility(View.GONE);
            iv_show.setVisibility(View.VISIBLE);
            cet_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            cet_pwd.setSelection(cet_pwd.getText().length());
        } else if (i == R.id.iv_show) {
            iv_show.setVisibility(View.GONE);
            iv_hide.setVisibility(View.VISIBLE);
            cet_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cet_pwd.setSelection(cet_pwd.getText().length());
        } else if (i == R.id.iv_qq) {
            // Third-party login is refused until the agreement box is ticked; the icons pass index
            // 0, 1 and 2 to ThirdAccount.
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(0);
        } else if (i == R.id.iv_wechat) {
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(1);
        } else if (i == R.id.iv_weibo) {
            if (!isCheckedUserAgreement) {
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            thirdAccountPresenter.ThirdAccount(2);
        } else if (i == R.id.tv_next) {
            if (!isCheckedUserAgreement) {
                SimpleSystemServiceUtils.hideSoftInput(this);
                ToastUtils.showShort(R.string.please_checked_user_agreement);
                return;
            }
            // The button is disabled before validation, so if a check below fails it stays off
            // until a text watcher re-enables it; sendSMSSuccess and sendSMSFail turn it back on.
            tv_next.setEnabled(false);
            if (!checkMobileValidate()) {
                ToastUtils.showShort(R.string.please_input_correct_phone_number);
                return;
            }

            if (!CheckRegular.checkPwd(cet_pwd.getText().toString().trim())) {
                ToastUtils.showShort("密码为6-30位的数字、字母或下划线");
                return;
            }

            // With isRegister true, checkMobileSuccess either shows the login dialog or sends a
            // "register" SMS.
            checkMobileRegister(true);

        } else if (i == R.id.tv_account_login) {
            turnToAct(LoginActivity.class);

        } else if (i == R.id.tv_country_code) {
            // The chosen country comes back in onActivityResult under REQ_CODE_COUNTRY.
            turnToActForResult(CountryActivity.class, Common.REQ_CODE_COUNTRY);

        } else if (i == R.id.tv_empty1 || i == R.id.tv_empty2 || i == R.id.tv_empty3) {
            SimpleSystemServiceUtils.hideSoftInput(mContext);

        }
    }

    /**
     * Non-86 codes pass on any non-empty text, while code 86, or empty input, goes through the
     * phone-number regex.
     */
    private boolean checkMobileValidate() {
        if (mCurrentCountryCode != 86 && !TextUtils.isEmpty(cet_username.getText().toString())) {
            return true;
        } else {
            return CheckRegular.checkPhoneNumberValidate(cet_username.getText().toString());
        }
    }

    @Override
    public void checkMobileRegister(boolean isRegister) {
        if (checkHttp()) {
            presenter.checkMobile(cet_username.getText().toString().trim(), mCurrentCountryCode, isRegister);
        }
    }

    @Override
    public void checkThirdAccountSuccess(Bundle bundle) {
        turnToActForResult(ThirdAccountActivity.class, bundle, Common.REQ_CODE_THIRD_LOGIN);
    }

    @Override
    public void checkThirdAccountFail(Exception e) {
        hideLoadingDialog();
    }

    @Override
    public void toGetUserInfo() {
        presenter.getUserInfo();
    }

    @Override
    public void getUserInfoSuccess(User user) {
        hideLoadingDialog();
        ARouter.getInstance().build("/main/main").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void getUserInfoFail(Exception e) {
        hideLoadingDialog();

    }

    @Override
    public void checkSnsUsernameSuccess(CheckSnsUsername user, int isCheckedActive) {
        this.isCheckedActive = isCheckedActive;
        if (user != null && user.getIs_sns() == 1) {//未激活
            this.isCheckedActive = 1;
            toAcitvieAccount();
        } else {
            checkMobileRegister(false);
        }

    }

    @Override
    public void loginFailToActive() {
        toAcitvieAccount();
    }

    @Override
    public void checkMobileSuccess(CheckMobile checkMobile, boolean isRegister) {
        if (isRegister) {
            if (checkMobile != null) {
                if ("yes".equalsIgnoreCase(checkMobile.getExist())) {
                    isCheckedLogin = 1;
                    toLoginAccount();
                } else if ("no".equalsIgnoreCase(checkMobile.getExist())) {
                    sendVerifySMS("register");
                }
            }
        } else {
            if (checkMobile != null && "yes".equalsIgnoreCase(checkMobile.getExist())) {
                isCheckedLogin = 1;
                toLoginAccount();
            }
        }
    }

    @Override
    public void checkMobileFail(Exception e) {

    }

    @Override
    public void sendSMSSuccess(SendSMS data, int fromWhere) {
        tv_next.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putInt("it_from_where", fromWhere);
        bundle.putString("it_mobile", cet_username.getText().toString().trim());
        bundle.putString("it_password", cet_pwd.getText().toString().trim());
        bundle.putInt("it_country_code", mCurrentCountryCode);
        turnToAct(VerifyActivity.class, bundle);
    }

    @Override
    public void sendSMSFail(Exception e) {
        tv_next.setEnabled(true);
    }

    @Override
    public void checkSMSCode_Success(CheckSMSCode data, String type) {

    }

    @Override
    public void checkSMSCode_Fail(Exception e) {

    }

    @Override
    public void showMessageNext(int fromWhere) {
        Bundle bundle = new Bundle();
        bundle.putString("it_mobile", cet_username.getText().toString().trim());
        bundle.putString("it_password", cet_pwd.getText().toString().trim());
        bundle.putInt("it_country_code", mCurrentCountryCode);
        bundle.putInt("it_from_where", fromWhere);
        bundle.putInt("it_error_sms_send", Common.FROM_ERROR_SMS_SEND);
        turnToAct(VerifyActivity.class, bundle);
    }

    @Override
    public void toAcitvieAccount() {
        if (mActiveDialog == null) {
            mActiveDialog = DialogManager.getInstance().createAlertDialog(this, getString(R.string.please_active_your_account), getString(R.string.active), "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifySMS("activate_account");
                }
            }).setCancelable(false);
        }
        mActiveDialog.show();
    }

    @Override
    public void toLoginAccount() {
        if (mLoginDialog == null) {
            mLoginDialog = DialogManager.getInstance().createAlertDialog(this, "该手机号已注册，请直接登录", "去登录", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("it_mobile", cet_username.getText().toString().trim());
                    turnToAct(LoginActivity.class, bundle);
                }
            }).setCancelable(false);
        }
        mLoginDialog.show();
    }

    /**
     * Relies on sms_presenter, which is set only in initDataLate.
     */
    private void sendVerifySMS(String type) {
        if (checkHttp()) {
            sms_presenter.sendVerifySMS(cet_username.getText().toString().trim(), mCurrentCountryCode, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUMShareAPI != null) {
            mUMShareAPI.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Common.REQ_CODE_THIRD_LOGIN) {
            if (resultCode == RESULT_OK) {
                showLoadingDialog(getString(R.string.is_logging));
                if (checkHttp()) {
                    presenter.getUserInfo();
                } else {
                    hideLoadingDialog();
                }
            } else {
                hideLoadingDialog();
            }
        } else if (requestCode == Common.REQ_CODE_COUNTRY) {
            // The selected item replaces the code and the label; for example, code 86 is shown as
            // "+86".
            if (resultCode == RESULT_OK && data != null) {
                CountryCode myData = (CountryCode) data.getSerializableExtra("it_country_code_item");
                mCurrentCountryCode = myData.getCode();
                tv_country_code.setText("+" + mCurrentCountryCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilsCollection.sThirdShareService.release();
    }
}
