/*
 * Runs the settings screen: it shows the bound phone number masked, reports and clears the on-disk
 * cache size, opens phone binding, password change, an about page, feedback and store rating, and
 * carries out logout. Logout goes from a network check to a confirm dialog, then a progress dialog
 * and the presenter's logout call. The presenter reports back through logoutSuccess, logoutFail or
 * logoutFailOut. Two of those callbacks wipe cached data and preferences (keeping a few values),
 * open the selection screen and call finishAllActivity. Activity results either update the shown
 * number or reload user data.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.User;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ActivityPageManager;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.ui.account.mvp.view.ModifyPwdActivity;
import com.zalverio.ui.account.mvp.view.PhoneActivity;
import com.zalverio.ui.mine.mvp.present.SettingContract;
import com.zalverio.ui.mine.mvp.present.imp.SettingPresenter;
import com.zalverio.ui.splash.selection.SelectionActivity;
import com.zalverio.utils.CacheUtils;
import com.zalverio.utils.ExceptionUtil;
import com.zalverio.utils.MyFileUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.widget.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity<SettingContract.Presenter> implements SettingContract.View {
	private static final String TAG = "SettingActivity";

	private NavigationBarView mNbv;
	private TextView mTv_logout, mTv_mobile, mTv_pwd, mTv_about, mTv_feedback, mTv_grade, mTv_mob;
	private Dialog mLogoutDialog;

	/**
	 * Filled in initData only when a user id and token are present. Otherwise this field and
	 * mUserInfo stay null, and the phone label keeps its layout text.
	 */
	private User mUserData;
	private UserInfo mUserInfo;
	private int mCurrentUserId;
	private String mCurrentToken;
	private View mClear_catch;
	private TextView mClear_catch_num;

	private ProgressDialog mIsLoggingOutDialog;// 登出菊花

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
	}

	@Override
	public void initView() {
		setMobClickAgentPager("user.setting");
		this.mNbv = (NavigationBarView) findViewById(R.id.nbv_act_setting);
		this.mClear_catch_num = (TextView) findViewById(R.id.clear_catch_num);

		this.mTv_logout = (TextView) findViewById(R.id.tv_act_setting_logout);
		this.mTv_mobile = (TextView) findViewById(R.id.tv_act_setting_mobile);
		this.mTv_mob = (TextView) findViewById(R.id.tv_act_setting_mob);
		this.mClear_catch = findViewById(R.id.clear_catch);
		this.mTv_pwd = (TextView) findViewById(R.id.tv_act_setting_pwd);
		this.mTv_about = (TextView) findViewById(R.id.tv_act_setting_about);
		this.mTv_feedback = (TextView) findViewById(R.id.tv_act_setting_feedback);
		this.mTv_grade = (TextView) findViewById(R.id.tv_act_setting_grade);
		this.mTv_logout.setOnClickListener(this);
		this.mTv_mobile.setOnClickListener(this);
		this.mTv_mob.setOnClickListener(this);
		this.mClear_catch.setOnClickListener(this);
		this.mTv_pwd.setOnClickListener(this);
		this.mTv_about.setOnClickListener(this);
		this.mTv_feedback.setOnClickListener(this);
		this.mTv_grade.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Each call creates and binds a fresh presenter, including the reruns triggered from
		// onActivityResult.
		bindPresenter(new SettingPresenter(this));
		mCurrentUserId = ZalveRioApplication.getUserId();
		mCurrentToken = ZalveRioApplication.getToken();

		// 缓存大小
		setCatchNum();
		// The user object is read only when the id differs from -100 and the token is non-empty.
		if (mCurrentUserId != -100 && !TextUtils.isEmpty(mCurrentToken)) {
			// A failure while reading the user, such as a null user, is printed and leaves
			// mUserInfo null rather than ending setup.
			try {
				this.mUserData = ZalveRioApplication.getUser();

				this.mUserInfo = this.mUserData.getUserInfo();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void bindEvent() {
		this.mNbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if (this.mUserInfo != null) {
			String mobile = this.mUserInfo.getMobile_phone();
			if (!TextUtils.isEmpty(mobile)) {
				// Keeps the first three characters and everything from the eighth on, e.g.
				// 12345678901 becomes 123****8901.
				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
				this.mTv_mobile.setText(mobile);
			} else {
				this.mTv_mobile.setText(R.string.have_no_mobile);
			}
		}

		// When offline, a toast tells the user; the phone label above has already been set
		// regardless.
		if (!CheckUtil.checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both phone rows lead to the same handler.
		case R.id.tv_act_setting_mob:
			onMobileClick();
			break;
		case R.id.tv_act_setting_mobile:
			onMobileClick();
			break;
		case R.id.tv_act_setting_pwd:
			onPasswordClick();
			break;
		case R.id.clear_catch:
			onClearClick();
			break;
		case R.id.tv_act_setting_about:
			onAboutClick();
			break;
		case R.id.tv_act_setting_feedback:
			onFeedbackClick();
			break;
		case R.id.tv_act_setting_grade:
			onGradeClick();
			break;
		case R.id.tv_act_setting_logout:
			onLogoutClick();
			break;
		default:
			break;
		}
	}

	private void onLogoutClick() {
		if (!CheckUtil.checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}
		popupLogoutWindow();
	}

	/**
	 * 手机号点击
	 */
	private void onMobileClick() {
		if (!CheckUtil.checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}

		Intent intent = new Intent(this, PhoneActivity.class);
		// Request code 1005 is the one onActivityResult matches to read back the newly bound
		// number.
		intent.putExtra("it_from_where", 2002);
		startActivityForResult(intent, 1005);
	}

	/**
	 * 清除缓存点击事件
	 */
	private void onClearClick() {
		try {
			clearCatch();
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}

	}

	/**
	 * 修改密码
	 */
	private void onPasswordClick() {
		if (!CheckUtil.checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}

		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 关于
	 */
	private void onAboutClick() {

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("it_title", getString(R.string.about_us));
		// The app version is appended as a query parameter of the page address.
		intent.putExtra("it_url", "http://zl.baobaobooks.com/ayb/about?v=" + OSUtil.getVersion());
		startActivity(intent);
	}

	/**
	 * 问题反馈
	 */
	private void onFeedbackClick() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 好评
	 */
	private void onGradeClick() {
		// Points at this app's own package, so the store page shown is for this app.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// begin the intent only when available
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data null check guards the extra read. An empty returned number leaves the old text
		// in place.
		if (requestCode == 1005 && resultCode == Activity.RESULT_OK && data != null) {
			BindMobile item = (BindMobile) data.getSerializableExtra("it_bind_mobile_item");
			String mobile = item.getMobile();
			if (!TextUtils.isEmpty(mobile)) {
				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
				mTv_mobile.setText(mobile);
			}
		} else if (requestCode == 1014 && resultCode == Activity.RESULT_OK) {
			// Codes 1014 and 1031 take the same path: re-read the id and token, then rerun
			// initData and bindEvent so the cache size, user and phone label are refreshed.
			mCurrentUserId = ZalveRioApplication.getUserId();
			mCurrentToken = ZalveRioApplication.getToken();
			initData();
			bindEvent();
		} else if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
			mCurrentUserId = ZalveRioApplication.getUserId();
			mCurrentToken = ZalveRioApplication.getToken();
			initData();
			bindEvent();
		}
	}

	/**
	 * 退出对话框
	 */
	private void popupLogoutWindow() {
		// The dialog and its listeners are built on first use and reused afterwards, so the
		// listeners are attached only once.
		if (mLogoutDialog == null) {
			mLogoutDialog = new Dialog(this, R.style.dialog);

			View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			TextView tv_ok = (TextView) v.findViewById(R.id.tv_dialog_confirm_confirm);
			TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_confirm_cancel);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_dialog_confirm_content);
			tv_content.setText(getString(R.string.logout));

			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The progress dialog is shown before the network check, so both branches end
					// by dismissing it: either here through dismissMessage or in a presenter
					// callback.
					mIsLoggingOutDialog = ProgressDialog.show(SettingActivity.this, null,
							getString(R.string.is_logging_out));
					if (CheckUtil.checkHttp()) {
						presenter.logout();
					}else {
						dismissMessage();
						ToastUtils.shortToast(R.string.check_http_failure);
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLogoutDialog != null) {
						mLogoutDialog.dismiss();
					}
				}
			});

			mLogoutDialog.setContentView(v);
		}
		mLogoutDialog.show();
	}

	/**
	 * Nulling the field makes later calls harmless, which matters because every logout callback
	 * calls this.
	 */
	public void dismissMessage() {
		if (mIsLoggingOutDialog != null) {
			mIsLoggingOutDialog.dismiss();
			mIsLoggingOutDialog = null;
		}
	}

	/** 设置显示的缓存大小 */
	public void setCatchNum() {
		// 加密临时文件缓存目录
		double tempSize = MyFileUtils.getFileOrFilesSize(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_temp", 3);
		// 获取更新安装包产生的缓存目录
		double updataSize = MyFileUtils
				.getFileOrFilesSize(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/apk", 3);
		// 视频录音缓存路径
		double record_video_Size = MyFileUtils.getFileOrFilesSize(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/record/video", 3);
		// 歌词缓存路径
		double lyric_Size = MyFileUtils
				.getFileOrFilesSize(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric", 3);
		double img_Size = MyFileUtils
				.getFileOrFilesSize(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/image", 3);
		double msc_Size = MyFileUtils.getFileOrFilesSize(
				 Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc", 3);
		// Six folders under external storage are measured the same way. Keep this list matching
		// the one in clearCatch so the shown size reflects what clearing removes.
		double total = tempSize + updataSize + record_video_Size + lyric_Size + img_Size + msc_Size;
		// Truncates rather than rounds to two decimals: 3.14159 times 100 is 314.159, which is
		// cast to 314, giving 3.14.
		int a = (int) (total * 100);
		total = a * 1.0 / 100;
		mClear_catch_num.setText(total + "M");
	}

	/**
	 * Deletes the same six folders that setCatchNum measures, then measures again so the label
	 * shows what is left.
	 */
	public void clearCatch() {
		// 加密临时文件目录
		String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_temp";
		File tempfile = new File(tempPath);
		// 升级apk的路径
		String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/apk";
		File apkfile = new File(apkPath);
		// 视频录音缓存路径
		String record_videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/record/video";
		File record_video_file = new File(record_videoPath);
		// 歌词缓存路径
		String lyric_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric";
		File tlyric_file = new File(lyric_Path);
		// 图片缓存路径
		String img_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/image";
		File img = new File(img_Path);
		
		String msc_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc";
		File msc = new File(msc_Path);
		
		MyFileUtils.delete(tempfile);
		MyFileUtils.delete(apkfile);
		MyFileUtils.delete(record_video_file);
		MyFileUtils.delete(tlyric_file);
		MyFileUtils.delete(img);
		MyFileUtils.delete(msc);
		ToastUtils.showShort("清除缓存成功！");
		setCatchNum();
	}

	@Override
	public void logoutSuccess(String result) {

		dismissMessage();
		mLogoutDialog.dismiss();

		MobclickAgent.onProfileSignOff(); // 注销统计用户

		// 清除缓存的数据
		CacheUtils.get(this).clear();

		// 备份用户名及首次进入标记
		String name = SharedPreferencesUtils.getStringValue("sp_username");
		
		 // These flags and the username are read before the clear below wipes them and are written
		 // back after it, so they survive logout. Absent flags default to true.
		 boolean a = SharedPreferencesUtils.getBooleanValue("map_fragment_first",true);
		 boolean b = SharedPreferencesUtils.getBooleanValue("section_fragment_first",true);
		SharedPreferencesUtils.clear(this);
		SharedPreferencesUtils.setString("sp_username", name);
		// Unlike the preserved values, these two flags are always set to true.
		SharedPreferencesUtils.setBoolean("sp_has_first_load_finished", true);
		SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", true);
		
		SharedPreferencesUtils.setBoolean("section_fragment_first",b);
		SharedPreferencesUtils.setBoolean("map_fragment_first",a);
		// Starts the selection screen, then closes the activities that ActivityPageManager tracks.
		turnToAct(SelectionActivity.class);
		
		
		ActivityPageManager.getInstance().finishAllActivity();
	}

	@Override
	public void logoutFail(Exception e) {
		// Only the dialogs are closed; user data and preferences stay as they were, and the screen
		// remains open.
		mLogoutDialog.dismiss();
		dismissMessage();
	}

	@Override
	public void logoutFailOut() {

		dismissMessage();
		mLogoutDialog.dismiss();

		MobclickAgent.onProfileSignOff(); // 注销统计用户

		// 清除缓存的数据
		CacheUtils.get(this).clear();

		// 备份用户名
		String name = SharedPreferencesUtils.getStringValue("sp_username");
		SharedPreferencesUtils.clear(this);
		SharedPreferencesUtils.setString("sp_username", name);
		SharedPreferencesUtils.setBoolean("sp_has_first_load_finished", true);
		SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", true);// 书架
		turnToAct(SelectionActivity.class);

		ActivityPageManager.getInstance().finishAllActivity();
	}

}
