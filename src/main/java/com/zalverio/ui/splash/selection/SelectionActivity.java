/*
 * Entry screen offering password login, phone registration, and sign-in through QQ, WeChat or
 * Weibo. Each social button runs the UMeng two-step flow: doOauthVerify, then getPlatformInfo. The
 * profile map then goes to oath, which asks SelectionPresenter whether the third-party ID is
 * already bound. A bound account stores its user id and token and fetches the user profile. An
 * unbound one opens ThirdAccountActivity with request code 1031, and onActivityResult resumes the
 * profile fetch when that screen returns RESULT_OK. A fetched user is saved on the application
 * before the main screen opens and this activity finishes.
 */
package com.zalverio.ui.splash.selection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.api.data.response.account.User;
import com.base.basesdk.data.response.UserInfo;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.account.view.LoginActivity;
import zalverio.com.account.view.PhoneActivity;
import zalverio.com.account.view.ThirdAccountActivity;
import com.zalverio.ui.MainActivityNoSide;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.info.NetWorkUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 功能：选择界面
 */
public class SelectionActivity extends BaseActivity<SelectionPresenter> implements SelectionContract.View {

    private TextView tv_login;
    private TextView tv_register;
    private ImageView iv_qq;
    private ImageView iv_wechat;
    private ImageView iv_weibo;

    /**
     * Obtained in onCreate and cleared in onDestroy; all three social flows and onActivityResult
     * go through it.
     */
    private UMShareAPI mUMShareAPI;

    private String pagerName = "account.home";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selection);

        // Uses the application instance rather than the activity as the context for the SDK
        // lookup.
        mUMShareAPI = UMShareAPI.get(ZalveRioApplication.getInstance());
    }

    @Override
    protected void onDestroy() {
        if (mUMShareAPI != null) {
            mUMShareAPI = null;
        }
        super.onDestroy();
        // Release goes through a fresh UMShareAPI.get lookup, so it still runs after the field
        // above has been set to null.
        UMShareAPI.get(this).release();

    }



    @Override
    public void initView() {
        this.setReportPager("account.login");
        // The presenter that oath and onActivityResult call is created here, so those paths depend
        // on initView having run first.
        bindPresenter(new SelectionPresenter(this));
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvent() {
        // The activity itself is the listener for all five views, so every tap arrives in onClick
        // and is dispatched by view ID.
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //登录
                onLoginClick();
                break;
            case R.id.tv_register:
                //注册
                onRegisterClick();
                break;
            // WeChat and QQ first check that their client app is installed and show a toast
            // instead of starting authorization; Weibo goes straight to its flow with no such
            // check.
            case R.id.iv_wechat:
                //微信
                if (!AppCheckUtils.isWeixinAvilible(ZalveRioApplication.getInstance())) {
                    ToastUtils.showShort("请安装微信客户端");
                } else {
                    onWechatClick();
                }
                break;
            case R.id.iv_qq:
                //QQ
                if (!AppCheckUtils.isQQClientAvailable(ZalveRioApplication.getInstance())) {
                    ToastUtils.showShort("请安装QQ客户端");
                } else {
                    onQQClick();
                }
                break;
            case R.id.iv_weibo:
                //微博
                onWeiboClick();
                break;
            default:
                break;
        }
    }

    private void onLoginClick() {
        Intent intent = new Intent(SelectionActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onRegisterClick() {
        Intent intent = new Intent(SelectionActivity.this, PhoneActivity.class);
        startActivity(intent);
    }


    private void onQQClick() {
        // For QQ and Weibo the dialog is shown before authorization and hidden as soon as it
        // completes, before getPlatformInfo. oath shows it again for the account check.
        showLoadingDialog(getString(R.string.is_logging));
        mUMShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new
                UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        hideLoadingDialog();
                        mUMShareAPI.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                                // A null QQ profile map ends the flow with no message; the dialog
                                // was already hidden when authorization completed.
                                if (map != null) {
                                    // Each platform supplies its own ID key: QQ uses "openid",
                                    // WeChat "unionid" and Weibo "uid". That value travels on as
                                    // sns_user_id together with the source string.
                                    String sns_user_id = map.get("openid");
                                    oath(sns_user_id, "qq", map, null);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                                Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onWechatClick() {
        mUMShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // WeChat shows the dialog only after authorization succeeds, so it stays visible
                // during getPlatformInfo and through oath.
                showLoadingDialog(ZalveRioApplication.getInstance().getString(R.string.is_logging));

                mUMShareAPI.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Unlike QQ, a null WeChat map hides the dialog and shows login_fail,
                        // because the dialog is on screen at this point.
                        if (map != null) {
                            String sns_user_id = map.get("unionid");
                            oath(sns_user_id, "wechat", map, null);
                        } else {
                            hideLoadingDialog();
                            Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoadingDialog();
                Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoadingDialog();
                Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onWeiboClick() {
        showLoadingDialog(getString(R.string.is_logging));
        mUMShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new
                UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        hideLoadingDialog();
                        mUMShareAPI.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                                if (map != null) {
                                    // For Weibo only, the avatar, name, location and description
                                    // are copied into a SinaOauth. checkThirdAccountSuccess reads
                                    // the Weibo profile from this object, not from the map.
                                    SinaOauth data = new SinaOauth();
                                    data.setProfile_image_url(map.get("profile_image_url"));
                                    data.setScreen_name(map.get("screen_name"));
                                    data.setLocation(map.get("location"));
                                    data.setDescription(map.get("description"));
                                    oath(map.get("uid"), "weibo", map, data);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {
                                Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        hideLoadingDialog();
                        Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //source 的返回值： qq/ weibo / wechat
    private void oath(String sns_user_id, String source, Map<String, String> map, SinaOauth sinaData) {

        // oath is the single entry into the account check. Offline, it shows check_http_failure
        // and hides the dialog without calling the presenter. Online, the reply comes back through
        // checkThirdAccountSuccess or checkThirdAccountFail.
        if (NetWorkUtils.isNetConnected()) {
            showLoadingDialog(getString(R.string.is_logging));
            presenter.checkThirdAccount(sns_user_id, source, map, sinaData);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
        }
    }

    //=========自定义的回调实现====================================================================================================
    @Override
    public void checkThirdAccountSuccess(String sns_user_id, String source, CheckThirdAccount result, Map<String, String> map, SinaOauth sinaData) {
        // A binded value of "no" sends the user to ThirdAccountActivity, and "yes" continues to
        // login. Any other value, including null, takes neither branch.
        if ("no".equals(result.getBinded())) {
            //需要跳转到第三方账号登陆页面
            Bundle bundle = new Bundle();

            // The UserInfo carries the third-party ID and profile fields to ThirdAccountActivity
            // under "it_user_item", with the platform under "it_sns_type". A source outside the
            // three cases sets only the ID and no type.
            UserInfo info=new UserInfo();
            info.setSns_user_id(sns_user_id);

            switch (source) {
                case "qq":
                    bundle.putString("it_sns_type", "qq");
                    // QQ and WeChat read the same map keys: profile_image_url, screen_name,
                    // province and city.
                    info.setAvatar(map.get("profile_image_url"));
                    info.setUser_name(map.get("screen_name"));
                    info.setProvince(map.get("province"));
                    info.setCity(map.get("city"));
                    break;
                case "wechat":
                    bundle.putString("it_sns_type", "wechat");
                    info.setAvatar(map.get("profile_image_url"));
                    info.setUser_name(map.get("screen_name"));
                    info.setProvince(map.get("province"));
                    info.setCity(map.get("city"));
                    break;
                case "weibo":
                    bundle.putString("it_sns_type", "weibo");
                    // sinaData is non-null on this path, because onWeiboClick is the only caller
                    // passing "weibo" and it always builds the object.
                    info.setAvatar(sinaData.getProfile_image_url());
                    info.setUser_name(sinaData.getScreen_name());
                    // Location is split on single spaces. "A B" gives province A and city B, and
                    // "A B C" ignores C. An empty or one-word location leaves both fields unset.
                    if (!TextUtils.isEmpty(sinaData.getLocation())&&sinaData.getLocation().split(" ").length>=2) {
                        info.setProvince(sinaData.getLocation().split(" ")[0]);
                        info.setCity(sinaData.getLocation().split(" ")[1]);
                    }
                    info.setSignature(sinaData.getDescription());
                    break;
            }
            hideLoadingDialog();
            bundle.putSerializable("it_user_item", info);
            // Request code 1031 is the one onActivityResult checks to continue login after the
            // third-account screen.
            turnToActForResult(ThirdAccountActivity.class, bundle, 1031);

        } else if ("yes".equals(result.getBinded())) {
            //走到登录流程
            ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());
            if (NetWorkUtils.isNetConnected()) {
                presenter.getUserInfo();
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }
        }
    }

    @Override
    public void checkThirdAccountFail(HttpExceptionBean e) {
        // Only hides the dialog; this path shows no message.
        hideLoadingDialog();
    }

    @Override
    public void getUserInfoSuccess(User result) {
        hideLoadingDialog();
        // A null user hides the dialog but leaves the user on this screen.
        if (result != null) {
            ZalveRioApplication.setUser(result);
            turnToAct(MainActivityNoSide.class);
            ToastUtils.showShort(R.string.login_success);
            // Finishing after starting the main screen takes this screen out of the back stack.
            finish();
        }
    }

    @Override
    public void getUserInfoFail(Exception e) {
        hideLoadingDialog();
    }


    //==================================================================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to the social SDK first, since it needs these results to
        // deliver its authorization callbacks.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
        //完成注册或着跳转到注册
        if (requestCode == 1031) {
            // RESULT_OK from ThirdAccountActivity continues to the profile fetch. Any other result
            // only hides the dialog, which was already hidden before that screen opened.
            if (resultCode == RESULT_OK) {
                showLoadingDialog(getString(R.string.is_logging));
                //走到登录流程
                if (NetWorkUtils.isNetConnected()) {
                    presenter.getUserInfo();
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    hideLoadingDialog();
                }
            } else {
                hideLoadingDialog();
            }
        } else if (requestCode == 1025) {
            // Request code 1025 with RESULT_OK follows the same profile fetch as 1031. Other
            // result codes for 1025 do nothing.
            if (resultCode == RESULT_OK) {
                //走到登录流程
                showLoadingDialog(getString(R.string.is_logging));

                if (NetWorkUtils.isNetConnected()) {
                    presenter.getUserInfo();
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    hideLoadingDialog();
                }
            }
        }

    }
}
