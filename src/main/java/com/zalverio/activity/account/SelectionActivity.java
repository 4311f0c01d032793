/*
 * Entry screen for account access. On creation it either forwards an already signed-in user to
 * MainActivity or runs the update check once. Otherwise it offers password login, registration and
 * WeChat, QQ and Weibo sign-in. Social sign-in runs OAuth verification, then fetches the platform
 * profile, then asks the server whether that social id is bound. Unbound ids go to
 * ThirdLoginActivity with a prefilled UserInfo; bound ones store the user id and token and load
 * the user. Each user-loading callback replaces the local user and baby tables, stores the
 * columnist flag, opens MainActivity and finishes. A shared progress dialog is closed through
 * loginHandler result codes that handleMessage reacts to.
 */
package com.zalverio.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.MainActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.application.ZalveRioApplication;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.common.UpdateManager;
import com.zalverio.entity.BabyEntity;
import com.zalverio.entity.UserEntity;
import com.zalverio.reponse.CheckThirdAccount;
import com.zalverio.reponse.SinaOauth;
import com.zalverio.reponse.User;
import com.zalverio.reponse.UserInfo;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.act_selection)
public class SelectionActivity extends BaseActivity {
    /**
     * Login callbacks post 1 for a completed login and 2 for a failed or abandoned one, and
     * handleMessage reacts to those two codes. Because the callbacks only post codes, none of them
     * has to touch progressDialog directly.
     */
    private final MessageHandler loginHandler = new MessageHandler(this);
    /**
     * Created lazily the first time a login step needs it and reused through show() afterwards. It
     * stays null if no login was attempted, which is why handleMessage checks for null.
     */
    private ProgressDialog progressDialog;
    /**
     * userId and token are reloaded from preferences before each use rather than trusted from an
     * earlier read.
     */
    private String token;
    private int userId;
    /**
     * Every click handler and onActivityResult uses this, so it has to be assigned in onCreate
     * before any of them can run.
     */
    private UMShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = UMShareAPI.get(this);
        checkLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the analytics
        // start and end calls pair up.
        MobclickAgent.onPageStart("account.home");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("account.home");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The social SDK gets every result first so it can complete its own OAuth round trips; the
        // codes this class owns are checked afterwards.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // 1031 returns from ThirdLoginActivity, which loginWithThirdParty opens for unbound social
        // accounts. On RESULT_OK the id and token are read back from preferences, so the flow
        // depends on them having been stored there.
        if (requestCode == 1031) {
            if (resultCode == RESULT_OK) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
                } else {
                    progressDialog.show();
                }
                userId = getZalveRioApp().getIntData("sp_user_id");
                token = getZalveRioApp().getStringData("sp_token");
                if (NetworkUtils.isNetworkConnected()) {
                    // Fetches the full user record. Success leads to caching and MainActivity, and
                    // any error only dismisses the dialog.
                    ApiClient.getUser(userId, token, new ResponseCallback<User>() {
                        @Override
                        public void onSuccess(User responseItem) {
                            try {
                                DbManager dbManager = getZalveRioApp().getDB();
                                // All rows are deleted before saving, so the table always ends up
                                // holding just the fetched user. Babies are handled the same way:
                                // three babies in the response leave three rows, and a null list
                                // leaves the table empty.
                                dbManager.delete(UserEntity.class);
                                dbManager.save(BabyConverter.convertUser(responseItem.getUserInfo()));
                                dbManager.delete(BabyEntity.class);
                                if (responseItem.getBabyInfo() != null) {
                                    for (int i = 0; i < responseItem.getBabyInfo().size(); i++) {
                                        dbManager.save(BabyConverter.convertBaby(responseItem.getBabyInfo().get(i)));
                                    }
                                }
                            } catch (IOException e) {
                                // A database failure is only logged; the columnist flag is still
                                // written and MainActivity still opens.
                                e.printStackTrace();
                            }
                            // An is_columnist value of 1 stores true, and any other value stores
                            // false.
                            getZalveRioApp().setBooleanData("sp_is_columnist", responseItem.getUserInfo().getIs_columnist() == 1);
                            Intent intent1 = new Intent(SelectionActivity.this, MainActivity.class);
                            startActivity(intent1);
                            // Code 1 dismisses the dialog and shows the success toast. finish()
                            // then removes this screen, so back from MainActivity does not return
                            // here.
                            loginHandler.sendResult(1);
                            finish();
                        }

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                            loginHandler.sendResult(2);
                        }
                    }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    loginHandler.sendResult(2);
                }
            } else {
                // The dialog may still be showing from a social sign-in, which launches this
                // request without dismissing it, so a cancelled registration has to close it here.
                loginHandler.sendResult(2);
            }
        } else if (requestCode == 1025) {
            if (resultCode == RESULT_OK) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
                } else {
                    progressDialog.show();
                }
                userId = getZalveRioApp().getIntData("sp_user_id");
                token = getZalveRioApp().getStringData("sp_token");

                if (NetworkUtils.isNetworkConnected()) {
                    ApiClient.getUser(userId, token, new ResponseCallback<User>() {
                        @Override
                        public void onSuccess(User responseItem) {
                            if (responseItem != null) {
                                try {
                                    DbManager dbManager = getZalveRioApp().getDB();
                                    dbManager.delete(UserEntity.class);
                                    dbManager.save(BabyConverter.convertUser(responseItem.getUserInfo()));
                                    dbManager.delete(BabyEntity.class);
                                    if (responseItem.getBabyInfo() != null) {
                                        for (int i = 0; i < responseItem.getBabyInfo().size(); i++) {
                                            dbManager.save(BabyConverter.convertBaby(responseItem.getBabyInfo().get(i)));
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                getZalveRioApp().setBooleanData("sp_is_columnist", responseItem.getUserInfo().getIs_columnist() == 1);
                                Intent intent1 = new Intent(SelectionActivity.this, MainActivity.class);
                                startActivity(intent1);
                                loginHandler.sendResult(1);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                            loginHandler.sendResult(2);
                        }
                    }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    loginHandler.sendResult(2);
                }
            }
        } else if (requestCode == 1014 && resultCode == RESULT_OK) {
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        }

    }


    /**
     * Runs from onCreate. Either it leaves for MainActivity, or it stays on this screen and
     * possibly checks for updates.
     */
    private void checkLoginState() {
        //判断是否登录
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        if (NetworkUtils.isLoggedIn(this)) {
            // Reports the sign-in to analytics using the userId just read from preferences.
            MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(userId));
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        } else if (ZalveRioApplication.is_check) {
            new UpdateManager(this).checkUpdate();
            ZalveRioApplication.is_check = false;
        }
    }

    @Event(R.id.btn_login)
    private void onLoginClick(View v) {
        // The result arrives in onActivityResult under 1014.
        startActivityForResult(new Intent(this, LoginActivity.class), 1014);
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View v) {
        // The result arrives in onActivityResult under 1025.
        startActivityForResult(new Intent(this, PhoneNumberActivity.class), 1025);
    }

    @Override
    public void onBackPressed() {
        // Terminates the whole process instead of finishing this activity, so back from this
        // screen never returns to an earlier activity.
        System.exit(0);
    }

    @Event(R.id.viewBtnWechat)
    private void onWechatClick(View v) {
        // WeChat takes two steps: verify authorisation, then fetch the profile. The progress
        // dialog appears only after verification completes, whereas QQ and Weibo show it before
        // verifying.
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(SelectionActivity.this, null, getString(R.string.is_logging));
                } else {
                    progressDialog.show();
                }
                shareApi.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        if (data != null) {
                            // WeChat's unionid is used as the social id sent to the server.
                            String sns_user_id = data.get("unionid");
                            loginWithThirdParty(platform, sns_user_id, "wechat", data, null);
                        } else {
                            // A missing profile ends the attempt, and code 2 closes the dialog
                            // that was opened after verification.
                            loginHandler.sendResult(2);
                            Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        loginHandler.sendResult(2);
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        loginHandler.sendResult(2);
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                // Code 2 here is harmless if the dialog was never created, because handleMessage
                // checks for null.
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Event(R.id.viewBtnQQ)
    private void onQQClick(View v) {
        // The dialog is shown before QQ verification begins.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
        } else {
            progressDialog.show();
        }
        shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Code 2 is sent as soon as verification completes, so the dialog is closed before
                // the profile fetch and the server check. Those later steps therefore run with no
                // dialog on screen.
                loginHandler.sendResult(2);

                shareApi.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        if (data != null) {
                            // QQ's openid is used as the social id.
                            String sns_user_id = data.get("openid");
                            loginWithThirdParty(platform, sns_user_id, "qq", data, null);
                            // This toast appears once the server check has been started, not after
                            // it returns.
                            Toast.makeText(SelectionActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        // Only a toast is shown here; no code is needed because the dialog was
                        // already closed after verification.
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Event(R.id.viewBtnWeibo)
    private void onWeiboClick(View v) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
        } else {
            progressDialog.show();
        }
        // Same sequence as QQ: the dialog is shown first and then closed with code 2 right after
        // verification.
        shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                loginHandler.sendResult(2);
                shareApi.getPlatformInfo(SelectionActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        if (data != null) {
                            // Weibo delivers its profile as a JSON string under "result", and
                            // fastjson parses it into SinaOauth. idstr becomes the social id, and
                            // the parsed object is passed on so the unbound branch can read its
                            // profile fields.
                            SinaOauth sinaOauth = JSON.parseObject(data.get("result"), SinaOauth.class);
                            String sns_user_id = sinaOauth.getIdstr();
                            loginWithThirdParty(platform, sns_user_id, "weibo", data, sinaOauth);
                            Toast.makeText(SelectionActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Toast.makeText(SelectionActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginHandler.sendResult(2);
                Toast.makeText(SelectionActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * sinaOauth is non-null only for Weibo and is read only in the SINA branch; data supplies the
     * profile fields for QQ and WeChat. Without a network connection the attempt ends at once with
     * code 2.
     */
    private void loginWithThirdParty(SHARE_MEDIA platform, String sns_user_id, String sns_type, Map<String, String> data, SinaOauth sinaOauth) {
        if (NetworkUtils.isNetworkConnected()) {
            ApiClient.checkThirdAccount(sns_user_id, sns_type, new ResponseCallback<CheckThirdAccount>() {
                @Override
                public void onSuccess(final CheckThirdAccount responseItem) {
                    //未绑定 注册
                    if ("no".equals(responseItem.getBinded())) {
                        // The unbound path gathers whatever profile fields the platform returned
                        // into UserInfo, so the registration screen can start prefilled.
                        final Intent intent = new Intent(SelectionActivity.this, ThirdLoginActivity.class);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setSns_user_id(sns_user_id);
                        // Platforms are matched by enum name, and each platform uses different
                        // profile keys: QQ uses profile_image_url and screen_name, WeChat uses
                        // headimgurl and nickname.
                        if (SHARE_MEDIA.QQ.name().equals(platform.name())) {
                            intent.putExtra("it_sns_type", "qq");
                            userInfo.setAvatar(data.get("profile_image_url"));
                            userInfo.setUser_name(data.get("screen_name"));
                            userInfo.setProvince(data.get("province"));
                            userInfo.setCity(data.get("city"));
                        } else if (SHARE_MEDIA.SINA.name().equals(platform.name())) {
                            intent.putExtra("it_sns_type", "weibo");
                            userInfo.setAvatar(sinaOauth.getProfile_image_url());
                            userInfo.setUser_name(sinaOauth.getScreen_name());
                            // Location is split on spaces. "Guangdong Shenzhen" gives province
                            // Guangdong and city Shenzhen. A single word such as "Beijing" splits
                            // into one part, so neither field is set. Words after the second are
                            // ignored.
                            if(!TextUtils.isEmpty(sinaOauth.getLocation()) && sinaOauth.getLocation().split(" ").length >= 2){
                                userInfo.setProvince(sinaOauth.getLocation().split(" ")[0]);
                                userInfo.setCity(sinaOauth.getLocation().split(" ")[1]);
                            }
                            userInfo.setSignature(sinaOauth.getDescription());
                        } else if (SHARE_MEDIA.WEIXIN.name().equals(platform.name())) {
                            intent.putExtra("it_sns_type", "wechat");
                            userInfo.setAvatar(data.get("headimgurl"));
                            userInfo.setUser_name(data.get("nickname"));
                            userInfo.setProvince(data.get("province"));
                            userInfo.setCity(data.get("city"));
                        }
                        intent.putExtra("it_user_item", userInfo);

                        // The outcome comes back through onActivityResult under 1031, which
                        // reloads the user from the id and token in preferences.
                        startActivityForResult(intent, 1031);
                    }
                    //已绑定，登陆
                    else if ("yes".equals(responseItem.getBinded())) {
                        // Stored under the same preference keys that checkLoginState and
                        // onActivityResult read, so the next launch sees this user as signed in.
                        getZalveRioApp().setIntData("sp_user_id", responseItem.getUser_id());
                        getZalveRioApp().setStringData("sp_token", responseItem.getToken());
                        // Each platform gets its own analytics provider tag. Platforms other than
                        // these three record no sign-in.
                        switch (platform) {
                            case QQ:
                                MobclickAgent.onProfileSignIn("ayb-android-qq", String.valueOf(responseItem.getUser_id()));
                                break;
                            case WEIXIN:
                                MobclickAgent.onProfileSignIn("ayb-android-wechat", String.valueOf(responseItem.getUser_id()));
                                break;
                            case SINA:
                                MobclickAgent.onProfileSignIn("ayb-android-weibo", String.valueOf(responseItem.getUser_id()));
                                break;
                        }
                        // Connectivity is checked again because time has passed while the bind
                        // check was running.
                        if (NetworkUtils.isNetworkConnected()) {
                            // The id and token come straight from the bind response rather than
                            // from preferences. Inside the callback, responseItem refers to the
                            // fetched User, not the bind response.
                            ApiClient.getUser(responseItem.getUser_id(), responseItem.getToken(), new ResponseCallback<User>() {
                                @Override
                                public void onSuccess(User responseItem) {
                                    try {
                                        DbManager dbManager = getZalveRioApp().getDB();
                                        // Same replacement as the other user loads: clear the user
                                        // table and save the single fetched user, then clear the
                                        // baby table and save each baby in turn.
                                        dbManager.delete(UserEntity.class);
                                        dbManager.save(BabyConverter.convertUser(responseItem.getUserInfo()));
                                        dbManager.delete(BabyEntity.class);
                                        if (responseItem.getBabyInfo() != null) {
                                            for (int i = 0; i < responseItem.getBabyInfo().size(); i++) {
                                                dbManager.save(BabyConverter.convertBaby(responseItem.getBabyInfo().get(i)));
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    getZalveRioApp().setBooleanData("sp_is_columnist", responseItem.getUserInfo().getIs_columnist() == 1);
                                    Intent intent1 = new Intent(SelectionActivity.this, MainActivity.class);
                                    startActivity(intent1);
                                    // Code 1 closes any dialog and shows the success toast before
                                    // this screen finishes.
                                    loginHandler.sendResult(1);
                                    finish();
                                }

                                @Override
                                public void onError(Throwable t, boolean isOnCallback) {
                                    super.onError(t, isOnCallback);
                                    loginHandler.sendResult(2);
                                }
                            }, null);
                        } else {
                            Toast.makeText(SelectionActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            // Without a network connection the bound account is left stored in
                            // preferences, but no user is fetched and the dialog is closed.
                            loginHandler.sendResult(2);
                        }
                    }
                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
                    super.onError(t, isOnCallback);
                    // A failed bind check only closes the dialog; nothing is stored. A binded
                    // value other than "yes" or "no", including null, sends no code at all.
                    loginHandler.sendResult(2);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            loginHandler.sendResult(2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 dismisses the dialog and shows the success toast; code 2 only dismisses the
        // dialog. Any other code is ignored, and every message is reported as handled by returning
        // true.
        switch (msg.what) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
        }
        return true;
    }
}
