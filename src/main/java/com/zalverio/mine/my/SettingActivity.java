/*
 * Settings screen that turns a set of text rows into account actions: phone binding, password
 * change, about page, feedback, store rating, sharing, account cancellation, cache clearing and
 * logout, all dispatched from onClick. initData reads the session from BaseApplication and picks
 * the about URL. bindEvent reads the mUserInfo that initData sets, so it must run after it.
 * Network work goes through the presenter, whose callbacks store results in BaseApplication or
 * close the logout progress dialog. Results from phone binding and login come back through
 * onActivityResult, which refreshes the phone label or reruns initData and bindEvent.
 */
package com.zalverio.mine.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.my.contract.SettingContract;
import com.zalverio.mine.my.presenter.SettingPresenter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.data.response.user.GetSharingAppResponse;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;

/**
 * Registered under this path so other modules can open the screen through ARouter without a class
 * reference.
 */
@Route(path = "/mine/SettingActivity")
public class SettingActivity extends HBaseActivity<SettingContract.Presenter> implements SettingContract.View {

    private static final String TAG = "SettingActivity";
    private TextView mTv_logout;
    private TextView mTv_mobile;
    private TextView mTv_mob;
    private TextView mTv_pwd;
    private TextView mTv_about;
    private TextView mTv_feedback;
    private TextView mTv_grade, mTv_share;
    private TextView mTv_logoff;
    private NavigationBarView mNbv;
    private User mUserData;
    private TextView mClear_catch_num;
    private View mClear_catch;//清除缓存
    private String mCurrentToken;
    private int mCurrentUserId;
    private User mUserInfo;
    /**
     * Base address for the about page; onAboutClick appends the app version to it, so when it
     * comes from the remote config it ends in "?v=".
     */
    private String aboutUrl;
    /**
     * Non-null only while a logout request is pending; dismissMessage closes it and resets it to
     * null.
     */
    private ProgressDialog mIsLoggingOutDialog;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected String setReportPagerName(){
        return "user.setting";
    }

    @Override
    public SettingContract.Presenter onSetPresent() {
        return new SettingPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_setting);
        mClear_catch_num = (TextView) findViewById(R.id.clear_catch_num);//缓存文件大小
        mTv_logout = (TextView) findViewById(R.id.tv_act_setting_logout);
        mTv_mobile = (TextView) findViewById(R.id.tv_act_setting_mobile);
        mTv_mob = (TextView) findViewById(R.id.tv_act_setting_mob);
        mClear_catch = findViewById(R.id.clear_catch);//清除缓存
        mTv_pwd = (TextView) findViewById(R.id.tv_act_setting_pwd);
        mTv_about = (TextView) findViewById(R.id.tv_act_setting_about);
        mTv_feedback = (TextView) findViewById(R.id.tv_act_setting_feedback);
        mTv_grade = (TextView) findViewById(R.id.tv_act_setting_grade);
        mTv_logoff = (TextView) findViewById(R.id.tv_act_setting_logoff);
        mTv_share = (TextView) findViewById(R.id.tv_act_share);

        // Each row uses the activity as its listener, so every tap lands in onClick and is
        // dispatched by view id.
        mTv_logout.setOnClickListener(this);
        mTv_mobile.setOnClickListener(this);
        mTv_mob.setOnClickListener(this);
        mClear_catch.setOnClickListener(this);
        mTv_pwd.setOnClickListener(this);
        mTv_about.setOnClickListener(this);
        mTv_feedback.setOnClickListener(this);
        mTv_grade.setOnClickListener(this);
        mTv_logoff.setOnClickListener(this);
        mTv_share.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The id and token are cached here; onActivityResult reloads them after a login before
        // calling this method again.
        mCurrentUserId = BaseApplication.getUserId();
        mCurrentToken = BaseApplication.getToken();
        setCatchNum();
        // Requests fresh app config; the success callback only stores it in BaseApplication, so
        // the about URL below uses whatever config was already stored.
        presenter.GetAppsZalverioConfig();
        // Uses the config's about path when present, so a path P becomes "P?v=" and later "P?v="
        // plus the version; otherwise falls back to the fixed constant.
        if (BaseApplication.getBasicAppsZalverio() != null && !TextUtils.isEmpty(BaseApplication.getBasicAppsZalverio().urls.about_url_path)) {
            aboutUrl = BaseApplication.getBasicAppsZalverio().urls.about_url_path + "?v=";
        } else {
            aboutUrl = CommonUrl.URL_ABOUT_US;
        }
        // User data is read only for a valid id with a non-empty token; otherwise mUserInfo keeps
        // its earlier value, which is null on a first run.
        if (mCurrentUserId != Common.INVALID_INT_VALUE && !TextUtils.isEmpty(mCurrentToken)) {
            try {
                mUserData = BaseApplication.getUser();
                mUserInfo = mUserData;
                if (mUserData == null) {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no user loaded, the phone label keeps the text from the layout.
        if (mUserInfo != null) {
            String mobile_phone = mUserInfo.getMobile_phone();
            if (!TextUtils.isEmpty(mobile_phone)) {
                // Masks the number as its first three characters, four asterisks and its last
                // four, e.g. "13812345678" becomes "138****5678(已绑定)".
                String phoneEnd = mobile_phone.substring(mobile_phone.length() - 4, mobile_phone.length());
                mTv_mobile.setText(mobile_phone.substring(0, 3) + "****" + phoneEnd + "(已绑定)");
            } else {
                mTv_mobile.setText(R.string.have_no_mobile);
            }

        }
        // Its boolean result is not used here, unlike in the logout paths.
        checkHttp();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_act_setting_logout) {//退出当前登录
            onLogoutClick();
        } else if (id == R.id.tv_act_setting_mobile) {//绑定手机号
            onMobileClick();
        } else if (id == R.id.tv_act_setting_mob) {//绑定手机号
            onMobileClick();
        } else if (id == R.id.clear_catch) {//清除缓存
            onClearClick();
        } else if (id == R.id.tv_act_setting_pwd) {//修改密码
            onPasswordClick();
        } else if (id == R.id.tv_act_setting_about) {//关于我们
            onAboutClick();
        } else if (id == R.id.tv_act_setting_feedback) {//意见反馈
            onFeedbackClick();
        } else if (id == R.id.tv_act_setting_grade) {
            onGradeClick();
        } else if (id == R.id.tv_act_setting_logoff) {
            onLogOff();
        } else if (id == R.id.tv_act_share) {//分享应用
            shareApp();
        }
    }

    /*分享应用*/
    private void shareApp() {
        // The share content arrives later in GetSharingAppSuccess, which opens the share window.
        presenter.GetSharingApp("zalverio-android");

    }



    /*点击退出当前登录*/
    private void onLogoutClick() {
        // The confirmation dialog appears only when checkHttp() returns true; the check is
        // repeated on confirm because the connection may drop while the dialog is open.
        if (checkHttp()) {
            popupLogoutWindow();
        }
    }



    /*点击绑定手机号*/
    private void onMobileClick() {
        Bundle bundle = new Bundle();
        // Tells the phone screen which flow started it.
        bundle.putInt("it_from_where", Common.FROM_BIND_PHONE_NUMBER);
        // The request code must match the branch in onActivityResult, or the bound number is
        // never shown.
        ARouter.getInstance().build("/account/phone").with(bundle).navigation(SettingActivity.this, Common.REQ_CODE_BIND_MOBILE);

    }

    /*点击清除缓存*/
    private void onClearClick() {
        // Errors from deleting files go to ExceptionUtil instead of propagating out of the click
        // handler.
        try {
            clearCatch();
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /*点击修改密码*/
    private void onPasswordClick() {
        ARouter.getInstance().build("/account/ModifyPwdActivity").navigation();

    }

    /*点击关于我们*/
    private void onAboutClick() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("it_title", getString(R.string.about_us));
        // The version string is appended here, which completes the "?v=" query when the config URL
        // is used.
        intent.putExtra("it_url", aboutUrl + OSUtil.getVersion());
        startActivity(intent);
    }

    /*点击意见反馈*/
    private void onFeedbackClick() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /*点击评分*/
    private void onGradeClick() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(this.getPackageManager()) != null) { //可以接收
            startActivity(intent);
        }
    }

    /*点击注销账号*/
    private void onLogOff() {
        startActivity(new Intent(this, LogOffActivity.class));
    }

    /**
     * 分享接收回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the share service so its callbacks run, whatever the
        // request code.
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);

        if (requestCode == Common.REQ_CODE_BIND_MOBILE && resultCode == RESULT_OK && data != null) {//绑定手机号
            // The bind screen returns the bound number as a serialized BindMobile under this key.
            BindMobile bindMobile = (BindMobile) data.getSerializableExtra("it_bind_mobile_item");
            String mobile = bindMobile.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                String phoneEnd = mobile.substring(mobile.length() - 4, mobile.length());
                mTv_mobile.setText(mobile.substring(0, 3) + "****" + phoneEnd + "(已绑定)");
                // Reloads the user so the new number reaches BaseApplication through
                // getUserInfoSuccess.
                presenter.getUserInfo();
            }
        } else if (requestCode == Common.REQ_CODE_LOGIN && resultCode == RESULT_OK) {
            // Both login branches reread the session and rerun initData then bindEvent, so the
            // phone label reflects the newly signed-in user.
            mCurrentUserId = BaseApplication.getUserId();
            mCurrentToken = BaseApplication.getToken();
            initData();
            bindEvent();
        } else if (requestCode == Common.REQ_CODE_THIRD_LOGIN && resultCode == RESULT_OK) {
            mCurrentUserId = BaseApplication.getUserId();
            mCurrentToken = BaseApplication.getToken();
            initData();
            bindEvent();
        }
    }

    /**
     * 弹出提示对话框
     */
    private void popupLogoutWindow() {
        DialogManager.getInstance().createAlertDialog(SettingActivity.this,
                "您要退出当前的登录吗?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkHttp()) {
                            // Stored before the request starts, so the dialog is set when any of
                            // the three logout callbacks calls dismissMessage.
                            mIsLoggingOutDialog = ProgressDialog.show(SettingActivity.this, null, getString(R.string.is_logging_out));
                            presenter.logout();
                        }
                    }
                }).show();
    }


    /**
     * 获取缓存文件大小  Unit：M
     */
    public void setCatchNum() {
        // The same six directories are listed in clearCatch, so a new cache folder must be added
        // to both methods.
        String encryptionTemp = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/encryption_temp";//URL 解密后下载到本地的文件路径
        String apkUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/apk";
        String record = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/record/video";//录音，视频生成的临时文件
        String lyricUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/lyric";
        String image = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/image";//下载的图片路径
        String msc = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/msc";
        // The six sizes are summed, scaled by 100 and cast to int, which truncates to two
        // decimals: a total of 12.3456 becomes 1234.
        int num = (int) ((FileUtils.getFileOrFilesSize(encryptionTemp, 3)
                + FileUtils.getFileOrFilesSize(apkUrl, 3)
                + FileUtils.getFileOrFilesSize(record, 3)
                + FileUtils.getFileOrFilesSize(lyricUrl, 3)
                + FileUtils.getFileOrFilesSize(image, 3)
                + FileUtils.getFileOrFilesSize(msc, 3)) * 100);
        // Dividing back to a double makes 1234 show as "12.34M", and 500 show as "5.0M".
        double v = num * 1.0 / 100;
        mClear_catch_num.setText(v + "M");
    }

    /**
     * 清除缓存
     */
    public void clearCatch() {
        String encryptionTemp = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/encryption_temp";//URL 解密后下载到本地的文件路径
        File encryptionTempFile = new File(encryptionTemp);
        String apkUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/apk";
        File apkUrlFile = new File(apkUrl);
        String record = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/record/video";//录音，视频生成的临时文件
        File recordFile = new File(record);
        String lyricUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/lyric";
        File lyricUrlFile = new File(lyricUrl);
        String image = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/image";//下载的图片路径
        File imageFile = new File(image);
        String msc = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ayb/msc";
        File mscFile = new File(msc);
        FileUtils.delete(encryptionTempFile);
        FileUtils.delete(apkUrlFile);
        FileUtils.delete(recordFile);
        FileUtils.delete(lyricUrlFile);
        FileUtils.delete(imageFile);
        FileUtils.delete(mscFile);
        ToastUtils.showShort("清除缓存成功！");
        // Recomputes the sizes so the label shows what remains after deletion.
        setCatchNum();
    }

    @Override
    public void GetSharingAppSuccess(GetSharingAppResponse data) {
        // A null response ends the share tap with nothing shown.
        if (data==null){
            return;
        }
        // The url, title, content and image are all read from data.share, which must be present.
        UtilsCollection.sThirdShareService.createActivityShareWindow(SettingActivity.this, data.share.url, data.share.title, data.share.content, data.share.image);
    }

    @Override
    public void GetSharingAppFail() {

    }

    @Override
    public void logoutSuccess(String data) {
        // Success, failure and the third outcome below all end the same way: close the progress
        // dialog, clear the stored session, open the registration screen and finish the open
        // activities through ActivityPageManager.
        dismissMessage();
        BaseApplication.mLogOutClearData();
        ARouter.getInstance().build("/account/RegisteredActivity").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void logoutFail(Exception e) {
        dismissMessage();
        BaseApplication.mLogOutClearData();
        ARouter.getInstance().build("/account/RegisteredActivity").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void logoutFailOut() {
        dismissMessage();
        BaseApplication.mLogOutClearData();
        ARouter.getInstance().build("/account/RegisteredActivity").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void getUserInfoSuccess(User data) {
        // Stores the token and user so that later screens, and initData on its next run, see the
        // updated account.
        BaseApplication.setAccidToken(data.accid_token);
        BaseApplication.setUser(data);
    }

    @Override
    public void getUserInfoFail(Exception e) {

    }

    @Override
    public void GetAppsZalverioConfig_Success(GetBasicAppsZalverioInitiationResponse data) {
        // Only stored for later use; the about URL already chosen in initData is not recomputed.
        BaseApplication.setBasicAppsZalverio(data);
    }

    @Override
    public void GetAppsZalverioConfig_Fail() {

    }

    /**
     * The null check lets the logout callbacks call this even when no progress dialog was shown.
     */
    public void dismissMessage() {
        if (mIsLoggingOutDialog != null) {
            mIsLoggingOutDialog.dismiss();
            mIsLoggingOutDialog = null;
        }
    }
}
