/*
 * Settings screen for the signed-in user. It reads the stored user id and token, loads that user's
 * row from the local database and shows the masked phone number. Taps lead to phone binding,
 * password change, the about page, feedback, store rating and logout. Results for request codes
 * 1005, 1014 and 1031 come back through onActivityResult, which either shows the new number or
 * rereads the stored credentials and redraws. Logout goes through a confirmation dialog that is
 * built once, then a server call, then clearing of stored keys and local tables; the progress
 * dialog it opens is closed in handleMessage on message what 1.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.activity.account.ModifyPwdActivity;
import com.zalverio.activity.account.PhoneNumberActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.BabyEntity;
import com.zalverio.entity.UserEntity;
import com.zalverio.reponse.BindMobile;
import com.zalverio.reponse.UserInfo;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_setting)
public class SettingActivity extends BaseActivity {

    /**
     * Used as the page name for the paired analytics page start and end calls in onResume and
     * onPause.
     */
    private static final String TAG = "SettingActivity";

    @ViewInject(R.id.nbv_act_setting)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.tv_act_setting_mobile)
    private TextView mobileText; // 手机号

    /**
     * Read from app storage in loadUser and again in onActivityResult; the logout click reads its
     * own fresh copies instead of using these fields.
     */
    private int userId;        // 用户ID
    private String token;    // Token

    /**
     * Built the first time showLogoutDialog runs and reused on later taps, together with its click
     * listeners.
     */
    private Dialog logoutDialog;        // 注销对话框
    /**
     * Set when logout is confirmed and set back to null in handleMessage, so each logout attempt
     * creates a new one.
     */
    private ProgressDialog progressDialog; // 进度条对话框

    /**
     * Starts as an empty instance so refreshView can run before any database row is found;
     * loadUser replaces it with the converted entity.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Carries message 1, which every logout outcome sends so the progress dialog gets dismissed.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshView also runs after loadUser even when no row was loaded, so the back listener
        // and the network warning are set up in every case.
        loadUser();
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    // 从数据库中读取用户信息
    private void loadUser() {
        // An id of -100 is treated as no stored user, and an empty token also skips the lookup,
        // leaving userInfo empty.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        if (userId != -100 && !TextUtils.isEmpty(token)) {
            try {
                // A missing row returns null and leaves the current userInfo in place; database
                // errors are printed and ignored.
                UserEntity userEntity = getZalveRioApp().getDB()
                        .findById(UserEntity.class, userId);
                if (userEntity != null) {
                    userInfo = BabyConverter.convert(userEntity);
                    refreshView();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1005 is the phone-binding screen opened in onMpbileClick; its result carries a
        // BindMobile under "it_bind_mobile_item".
        if (requestCode == 1005 && resultCode == RESULT_OK && data != null) {
            // 绑定成功，显示出手机号码
            BindMobile bindMobile = (BindMobile) data.getSerializableExtra("it_bind_mobile_item");
            String phoneStr = bindMobile.getMobile();
            if (!TextUtils.isEmpty(phoneStr)) {
                // Same masking as refreshView: each occurrence of characters 3 to 6 becomes four
                // asterisks, so 13812345678 shows as 138****5678. The number must have at least
                // seven characters for substring(3, 7).
                String hidePhoneStr = phoneStr.replaceAll(phoneStr.substring(3, 7), "****");
                mobileText.setText(hidePhoneStr);
            }
        } else if (requestCode == 1014 && resultCode == RESULT_OK) {
            // 重新获取用户ID和Token缓存
            userId = getZalveRioApp().getIntData("sp_user_id");
            token = getZalveRioApp().getStringData("sp_token");

            // loadUser reads the same keys again and redraws when a row exists; the refreshView
            // after it also covers the case where no row is found and the previous userInfo stays.
            loadUser();
            refreshView();
        } else if(requestCode == 1031 && resultCode==RESULT_OK){
            // Request 1031 is handled exactly like 1014: reload the credentials, then the user,
            // then the view.
            userId = getZalveRioApp().getIntData("sp_user_id");
            token = getZalveRioApp().getStringData("sp_token");

            loadUser();
            refreshView();
        }
    }

    /**
     * Safe to call more than once, because each call replaces the back listener and rewrites the
     * phone text. The back button finishes without setting a result.
     */
    private void refreshView() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (userInfo != null) {
            String mobile = userInfo.getMobile_phone();
            if (!TextUtils.isEmpty(mobile)) {
                // Example: 13812345678 has "1234" at indexes 3 to 6, so the text becomes
                // 138****5678; an empty number shows the have_no_mobile text instead.
                String showMobile = mobile.replaceAll(mobile.substring(3, 7), "****");
                mobileText.setText(showMobile);
            } else {
                mobileText.setText(R.string.have_no_mobile);
            }
        }
        // Only warns; the screen still shows the locally stored data when offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    // 注销
    @Event(R.id.tv_act_setting_logout)
    private void onLogoutClick(View view) {
        // The network is checked before the dialog opens and checked again when logout is
        // confirmed.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            showLogoutDialog();
        }
    }

    // 绑定手机号
    @SuppressWarnings("UnusedParameters")
    @Event({R.id.ll_act_setting_mobile, R.id.iv_act_setting_mobile})
    private void onMpbileClick(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            // The value 2002 is passed as "it_from_where"; the bound number comes back under
            // request code 1005.
            Intent intent = new Intent(SettingActivity.this, PhoneNumberActivity.class);
            intent.putExtra("it_from_where", 2002);
            startActivityForResult(intent, 1005);
        }
    }

    // 修改密码
    @Event(R.id.ll_act_setting_password)
    private void onPasswordClick(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            // Started without a result, so a password change does not trigger a redraw here.
            startActivity(new Intent(this, ModifyPwdActivity.class));
        }
    }

    // 关于我们
    @Event(R.id.ll_act_setting_about)
    private void onAboutClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("it_title", getString(R.string.about_us));
        // The app version is added to the page address as a query parameter.
        intent.putExtra("it_url", "http://zl.bookshelf.example/ayb/about?v=" + CameraHelper.getAppVersion());
        startActivity(intent);
    }

    // 意见反馈
    @Event(R.id.ll_act_setting_feedback)
    private void onFeedbackClick(View view) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    // 给我评分
    @Event(R.id.ll_act_setting_grade)
    private void onGradeClick(View view) {
        // Opens the store listing for this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException when no app handles the market scheme;
        // the error is only printed and nothing is shown to the user.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 注销对话框
    @SuppressLint("InflateParams")
    private void showLogoutDialog() {
        // The listeners are created only when the dialog is first built; later calls just show the
        // same dialog again.
        if (logoutDialog == null) {
            logoutDialog = new Dialog(this, R.style.dialog);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            TextView confirmText = (TextView) view.findViewById(R.id.tv_dialog_confirm_confirm);
            TextView cancelText = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel);
            TextView tipText = (TextView) view.findViewById(R.id.tv_dialog_confirm_content);
            tipText.setText(getString(R.string.logout));
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog opens before the network check, so the success, error
                    // and offline paths each send message 1 to close it.
                    progressDialog = ProgressDialog.show(SettingActivity.this, null,
                            getString(R.string.is_logging_out));
                    // These locals shadow the fields and are read fresh from storage at confirm
                    // time.
                    int userId = getZalveRioApp().getIntData("sp_user_id");
                    String token = getZalveRioApp().getStringData("sp_token");
                    if (NetworkUtils.isNetworkAvailable()) {
                        ApiClient.logout(userId, token, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String entity) {
                                // The confirmation dialog is closed only on success; on error or
                                // when offline it stays open so the user can retry.
                                logoutDialog.dismiss();
                                MobclickAgent.onProfileSignOff();

                                // 退出登录之后清空本地记录
                                getZalveRioApp().removeKey(new String[]{"sp_user_id", "sp_token",
                                        "sp_oss_access_key_id", "sp_oss_access_key_secret", "sp_security_token",
                                        "sp_oss_bucket", "sp_oss_domain", "sp_oss_endpoint"});

                                // Deletes every row of both tables, not only this user's. A
                                // database error is printed and the activity still finishes.
                                try {
                                    getZalveRioApp().getDB().delete(UserEntity.class);
                                    getZalveRioApp().getDB().delete(BabyEntity.class);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                // Closes the progress dialog before finish so it does not outlive
                                // the activity.
                                messageHandler.sendMessage(1);

                                // Reports RESULT_OK to the caller only on a successful logout; the
                                // back button finishes with no result set.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                // On failure only the progress dialog is closed; stored
                                // credentials and local rows are kept.
                                messageHandler.sendMessage(1);
                            }
                        }, null);
                    } else {
                        Toast.makeText(SettingActivity.this, R.string.check_http_failure,
                                Toast.LENGTH_SHORT).show();
                        messageHandler.sendMessage(1);
                    }
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (logoutDialog != null) {
                        logoutDialog.dismiss();
                    }
                }
            });
            logoutDialog.setContentView(view);
        }
        logoutDialog.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 is handled, and it matches the value every logout path sends.
        switch (msg.what) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
        }
        return true;
    }
}
