/*
 * Shows the signed-in user's profile area (name, signature, avatar and a short baby list) and
 * routes taps to other screens. The user id and token come from the owner activity's stored data.
 * They are read when the fragment is shown or hidden, or after a returning screen reports success.
 * initUserData and initBabyData then fetch the profile and the babies through CommonURL callbacks
 * that update the views. Actions that need a login fall back to a login dialog offering password,
 * phone, QQ, Weibo or WeChat login; the third-party path runs through the ShareSDK callbacks,
 * UIHandler and handleMessage, which asks the server whether the account is linked. The request
 * codes given to startActivityForResult select the branch taken in onActivityResult, and mHandler
 * closes the progress dialogs.
 */
package com.zalverio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.activity.AddOrModifyBabyActivity;
import com.zalverio.activity.AttentionAndFansActivity;
import com.zalverio.activity.BabyInfoActivity;
import com.zalverio.activity.FavoriteActivity;
import com.zalverio.activity.LoginActivity;
import com.zalverio.activity.OfflineActivity;
import com.zalverio.activity.PhoneNumberActivity;
import com.zalverio.activity.PicSelectorActivity;
import com.zalverio.activity.SettingActivity;
import com.zalverio.activity.ThirdLoginActivity;
import com.zalverio.activity.UserInfoActivity;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.RESPONSE_UPLOAD_AVATAR;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.view.BabyListView;
import com.zalverio.view.LoginDialog;
import com.zalverio.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements PlatformActionListener to receive ShareSDK authorization results, and
 * Handler.Callback so UIHandler can deliver the message built in onComplete back to handleMessage.
 */
public class MineFragment extends BaseFragment implements PlatformActionListener, Handler.Callback {

	/**
	 * Passed to both BabyListView.setData calls, the empty reset and the loaded list.
	 */
	private static final int MAX_BABY_ITEM_VISIBILITY = 3; // 用户栏宝宝数量可见值

	private static final String TAG = "MineFragment";

	/**
	 * Rebuilt by initConfirmLoginDialog whenever a guarded action needs a login and is null until
	 * then, which is why the result handlers null-check it before dismissing.
	 */
	private LoginDialog mLoginDialog;
	/**
	 * Created only by the QQ and Weibo icon handlers; it is closed through mHandler message 1,
	 * which null-checks it.
	 */
	private ProgressDialog mLoginProgressDialog;
	/**
	 * Shown when a picked avatar comes back with request 1004; the upload outcomes close it by
	 * sending message 0.
	 */
	private ProgressDialog mUploadingProgressDialog;
	/**
	 * Copied from the owner activity's stored values "sp_user_id" and "sp_token"; both must be
	 * non-empty before either fetch is sent.
	 */
	private String mCurrentUserId;
	private String mCurrentToken;
	/**
	 * Bitmap loader set up in onCreate with the white default icon for both loading and failure;
	 * used to show avatar URLs.
	 */
	private BitmapUtils utils;
	/**
	 * Last fetched profile, passed as an extra to the user info and settings screens; it is null
	 * until the first successful fetch.
	 */
	private UserBean mUserData;
	/**
	 * Holds the list from the last baby fetch; positions reported by BabyListView clicks are
	 * resolved against this field.
	 */
	private ArrayList<BabyBean> mBabyData = new ArrayList<BabyBean>();

	@ViewInject(R.id.riv_frag_mine_photo)
	private RoundImageView riv_photo;

	@ViewInject(R.id.tv_frag_mine_name)
	private TextView tv_name;

	@ViewInject(R.id.ll_frag_mine_name)
	private LinearLayout ll_name;

	@ViewInject(R.id.tv_frag_mine_signature)
	private TextView tv_signature;

	@ViewInject(R.id.iv_frag_mine_register)
	private ImageView iv_register;

	@ViewInject(R.id.iv_frag_mine_login)
	private ImageView iv_login;

	@ViewInject(R.id.blv_frag_mine)
	private BabyListView blv;

	@ViewInject(R.id.ll_frag_mine_user)
	private LinearLayout ll_user;

	@ViewInject(R.id.ll_frag_mine_favorite)
	private LinearLayout ll_favorite;

	@ViewInject(R.id.ll_frag_mine_offline)
	private LinearLayout ll_offline;

	@ViewInject(R.id.ll_frag_mine_attention)
	private LinearLayout ll_attention;

	@ViewInject(R.id.ll_frag_mine_share)
	private LinearLayout ll_share;

	@ViewInject(R.id.ll_frag_mine_setting)
	private LinearLayout ll_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here so getPlatform can be used by the login dialog's icons and
		// by sharing.
		ShareSDK.initSDK(getActivity());
		utils = new BitmapUtils(getActivity()).configDefaultLoadFailedImage(R.drawable.default_user_icon_white).configDefaultLoadingImage(R.drawable.default_user_icon_white);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name TAG pairs this start call with the end call in onPause so Umeng tracks
		// time on this page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_mine, container, false);
		// Injection fills the @ViewInject fields and binds the @OnClick handler; resetBabyData
		// uses blv, so it must run after this.
		ViewUtils.inject(this, v);
		// The fragment starts with an empty baby list whose add item still routes to addBaby.
		resetBabyData();
		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 多个fragment切换时会走到此处
		mCurrentUserId = getOwnerActivity().getData("sp_user_id");
		mCurrentToken = getOwnerActivity().getData("sp_token");
		initUserData();
		initBabyData();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 取消图片上传进度条
				mUploadingProgressDialog.dismiss();
				break;
			case 1:// 取消用户登录进度条
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Sends no request when either credential is empty, which leaves the reset state on screen. A
	 * status below 300 is parsed as a UserBean that fills name, signature and avatar; any other
	 * status is parsed as RESPONSE_FAILURE and its message is toasted, or an empty toast if
	 * parsing yields null.
	 */
	private void initUserData() {
		if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
			CommonURL.getUserInfo(mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (info.statusCode < 300) {
						String result = info.result;
						Gson gson = new Gson();
						mUserData = gson.fromJson(result, new TypeToken<UserBean>() {
						}.getType());
						if (mUserData != null) { // 用户已登录，资料已获取，更新用户信息相关ui
							// Hides ll_name, which resetUserData makes visible, and shows the
							// fetched name in its place.
							ll_name.setVisibility(View.GONE);
							tv_name.setVisibility(View.VISIBLE);
							tv_name.setText(mUserData.getUser_name());

							// A null or empty signature falls back to the have_no_signature
							// string.
							if (TextUtils.isEmpty(mUserData.getSignature())) {
								tv_signature.setText(R.string.have_no_signature);
							} else {
								tv_signature.setText(mUserData.getSignature());
							}
							utils.display(riv_photo, mUserData.getAvatar());
						}
					} else {
						String result = info.result;
						Gson gson = new Gson();
						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
						}.getType());
						Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
				}
			});
		}
	}

	/**
	 * Checks the network first and toasts check_http_failure when it is down. It then needs
	 * CheckUtil.checkUser plus both credentials; without them it does nothing, and the empty list
	 * stays.
	 */
	private void initBabyData() {
		if (CheckUtil.checkHttp(getActivity())) {
			if (CheckUtil.checkUser(getActivity()) && !TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
				CommonURL.getAllBabys(mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.statusCode < 300) {
							String result = info.result;
							Gson gson = new Gson();
							// The parsed list replaces the mBabyData reference, so the click
							// listener below, which reads the field on each tap, sees the new
							// list.
							mBabyData.clear();
							mBabyData = gson.fromJson(result, new TypeToken<ArrayList<BabyBean>>() {
							}.getType());
							// Up to MAX_BABY_ITEM_VISIBILITY babies are shown. Tapping one opens
							// BabyInfoActivity with request 1019, and an OK result reloads the
							// list.
							blv.setData(mBabyData, MAX_BABY_ITEM_VISIBILITY, new BabyListView.OnBabyItemClickListener() {

								@Override
								public void onBabyItemClick(View v, int position) {
									Intent intent = new Intent(getActivity(), BabyInfoActivity.class);
									// The position indexes mBabyData directly; position 0 opens
									// the first baby in the server's response.
									intent.putExtra("it_baby_id", mBabyData.get(position).getBaby_id());
									startActivityForResult(intent, 1019);
								}

								@Override
								public void onAddItemClick() {
									addBaby();
								}
							});
						} else {
							String result = info.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException exception, String message) {
					}
				});
			}
		} else {
			Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick({ R.id.riv_frag_mine_photo, R.id.iv_frag_mine_login, R.id.iv_frag_mine_register, R.id.ll_frag_mine_user, R.id.ll_frag_mine_favorite, R.id.ll_frag_mine_offline, R.id.ll_frag_mine_attention,
			R.id.ll_frag_mine_share, R.id.ll_frag_mine_setting })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.riv_frag_mine_photo:
			popupPicSelector();
			break;
		case R.id.iv_frag_mine_register:// 跳转到手机号注册界面
			Intent intent2 = new Intent(getActivity(), PhoneNumberActivity.class);
			// The login dialog's phone option sends the same it_from_where value 2000. Request
			// 1028 shares its post-login refresh with that option's request 1007.
			intent2.putExtra("it_from_where", 2000);
			startActivityForResult(intent2, 1028);
			break;
		case R.id.iv_frag_mine_login:
			Intent intent1 = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent1, 1003);
			break;
		case R.id.ll_frag_mine_user:// 跳转到用户信息界面
			if (CheckUtil.checkUser(getActivity())) {
				Intent intent3 = new Intent(getActivity(), UserInfoActivity.class);
				intent3.putExtra("it_user_item", mUserData);
				startActivityForResult(intent3, 1024);
			} else {
				// The dialog is rebuilt on each use so its text matches the action that asked for
				// a login.
				initConfirmLoginDialog(getString(R.string.login_dialog_content_2));
				mLoginDialog.show();
			}
			break;
		case R.id.ll_frag_mine_favorite:
			if (CheckUtil.checkUser(getActivity())) {
				Intent intent4 = new Intent(getActivity(), FavoriteActivity.class);
				startActivity(intent4);
			} else {
				initConfirmLoginDialog(getString(R.string.login_dialog_content_5));
				mLoginDialog.show();
			}
			break;
		case R.id.ll_frag_mine_offline:
			if (CheckUtil.checkUser(getActivity())) {
				Intent intent5 = new Intent(getActivity(), OfflineActivity.class);
				startActivity(intent5);
			} else {
				initConfirmLoginDialog(getString(R.string.login_dialog_content_18));
				mLoginDialog.show();
			}
			break;
		case R.id.ll_frag_mine_attention:
			if (CheckUtil.checkUser(getActivity())) {
				Intent intent6 = new Intent(getActivity(), AttentionAndFansActivity.class);
				startActivity(intent6);
			} else {
				initConfirmLoginDialog(getString(R.string.login_dialog_content_4));
				mLoginDialog.show();
			}
			break;
		case R.id.ll_frag_mine_share:
			showShare();
			break;
		case R.id.ll_frag_mine_setting:
			Intent intent7 = new Intent(getActivity(), SettingActivity.class);
			// Passes whatever profile was last fetched, which is null before any fetch. The
			// settings screen reports a logout through it_login_status in request 1018.
			intent7.putExtra("it_user_item", mUserData);
			startActivityForResult(intent7, 1018);
			break;
		}
	}

	/**
	 * Builds a one-key share with fixed text, title, comment, site and links. The app icon is
	 * written to external storage by saveBitmap first, and the image path set here must match the
	 * file saveBitmap writes.
	 */
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		oks.setText("好玩的应用，快来试试吧！");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// ARGB_8888 keeps full colour and alpha for the PNG that saveBitmap writes.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_rect, opts);
		saveBitmap(bitmap);
		oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/aiyuebang/image/icon_app.png");

		oks.setTitle("一个好玩的亲子应用：爱阅帮");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
		oks.setComment("还算漂亮吧？");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();

		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Writes bm as icon_app.png in aiyuebang/image under external storage, creating the folders if
	 * needed and deleting any old file first. The quality value 100 has no effect on lossless PNG.
	 * Errors are only printed, so showShare still sets the path whether or not the write worked.
	 */
	private void saveBitmap(Bitmap bm) {
		String path = Environment.getExternalStorageDirectory().toString();
		File dir = new File(path + "/aiyuebang/image");
		if (!dir.exists())
			dir.mkdirs();
		File f = new File(path + "/aiyuebang/image", "icon_app.png");
		if (f.exists())
			f.delete();
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void popupPicSelector() {// 弹出拍照或选择图像集窗口
		// Request 1004 returns the cropped image paths that onActivityResult uploads.
		if (CheckUtil.checkUser(getActivity())) {
			Intent intent = new Intent(getActivity(), PicSelectorActivity.class);
			startActivityForResult(intent, 1004);
		} else {
			initConfirmLoginDialog(getString(R.string.login_dialog_content_6));
			mLoginDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	private void addBaby() { // 添加宝宝
		// The network is checked before the login, so an offline user sees the network toast even
		// when logged out. On success the add screen opens with request 1001, and an OK result
		// reloads the list.
		if (CheckUtil.checkHttp(getActivity())) {
			if (CheckUtil.checkUser(getActivity())) {
				Intent intent = new Intent(getActivity(), AddOrModifyBabyActivity.class);
				intent.putExtra("it_user_id", mCurrentUserId);
				startActivityForResult(intent, 1001);
			} else {
				initConfirmLoginDialog(getString(R.string.login_dialog_content_1));
				mLoginDialog.show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode == 1004) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Shown before the returned path list is read.
				mUploadingProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_uploading)); // 显示进度条
				ArrayList<String> list = data.getStringArrayListExtra("it_bitmap_paths");
				if (list != null && list.size() > 0) {
					// Only the first returned path is uploaded.
					final String filePath = list.get(0);
					if (CheckUtil.checkHttp(getActivity()) && !TextUtils.isEmpty(filePath)) {
						// Runs in two steps: the upload returns an avatar URL, then modifyUserInfo
						// saves that URL as the user's avatar with every other field null. The
						// image view changes only after the second call succeeds.
						CommonURL.uploadUserAvatar(filePath, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (info.statusCode < 300) {
									final File file = new File(filePath);// 删除裁剪后的图片
									if (file.exists()) {
										file.delete();
									}
									String result = info.result;
									Gson gson = new Gson();
									final RESPONSE_UPLOAD_AVATAR data = gson.fromJson(result, new TypeToken<RESPONSE_UPLOAD_AVATAR>() {
									}.getType());
									// 修改用户头像信息,更新avatar字段
									CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, null, null, null, null, null, null, null, null, null, data.getAvatar(),
											new RequestCallBack<String>() {

												@Override
												public void onSuccess(ResponseInfo<String> response) {
													if (response.statusCode < 300) {
														utils.display(riv_photo, data.getAvatar());
														Toast.makeText(getActivity(), R.string.modify_photo_success, Toast.LENGTH_SHORT).show();
														mHandler.sendEmptyMessage(0); // 取消进度条
													} else {
														String result = response.result;
														Gson gson = new Gson();
														RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
														Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
														mHandler.sendEmptyMessage(0); // 取消进度条
													}
												}

												@Override
												public void onFailure(HttpException exception, String message) {
													mHandler.sendEmptyMessage(0); // 取消进度条
												}
											});
								} else {
									String result = info.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
									}.getType());
									Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
									mHandler.sendEmptyMessage(0); // 取消进度条
								}
							}

							@Override
							public void onFailure(HttpException exception, String message) {
								mHandler.sendEmptyMessage(0); // 取消进度条
								// The xUtils exception code and message are shown to the user and
								// logged under TAG.
								Toast.makeText(getActivity(), "onFailure:" + exception.getExceptionCode() + ":" + message, Toast.LENGTH_SHORT).show();
								Log.e(TAG, "onFailure:" + exception.getExceptionCode() + ":" + message);
							}
						});
					} else {
						mHandler.sendEmptyMessage(0); // 取消进度条
						Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (requestCode == 1018) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Defaults to 0 when the extra is absent; only the value 1 resets the views.
				int login_status = data.getIntExtra("it_login_status", 0);
				// Credentials are read before the logout check, so afterwards they hold whatever
				// the owner activity now stores.
				mCurrentUserId = getOwnerActivity().getData("sp_user_id");
				mCurrentToken = getOwnerActivity().getData("sp_token");
				if (login_status == 1) {// 注销
					resetUserData();
					resetBabyData();
				}
			}
		} else if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				mCurrentUserId = getOwnerActivity().getData("sp_user_id");
				mCurrentToken = getOwnerActivity().getData("sp_token");
				// Resetting first clears stale data even when the following fetches fail or send
				// nothing.
				resetBabyData();
				resetUserData();
				initBabyData();
				initUserData();
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
				}
			}
		} else if (requestCode == 1019) {
			if (resultCode == Activity.RESULT_OK) {
				resetBabyData();
				initBabyData();
			}
		} else if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {// 添加宝宝成功
				resetBabyData();
				initBabyData();
			}
		} else if (requestCode == 1006) {
			if (resultCode == Activity.RESULT_OK) {
				mCurrentUserId = getOwnerActivity().getData("sp_user_id");
				mCurrentToken = getOwnerActivity().getData("sp_token");
				resetBabyData();
				resetUserData();
				initBabyData();
				initUserData();
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
				}
			}
		} else if (requestCode == 1024) {
			// Credentials are not read again here, so the refresh uses the ones already held.
			if (resultCode == Activity.RESULT_OK) {
				resetBabyData();
				resetUserData();
				initBabyData();
				initUserData();
			}
		} else if (requestCode == 1028 || requestCode == 1007) {
			// Request 1028 comes from the register button and 1007 from the dialog's phone option;
			// both end the same way as a password login.
			if (resultCode == Activity.RESULT_OK) {
				mCurrentUserId = getOwnerActivity().getData("sp_user_id");
				mCurrentToken = getOwnerActivity().getData("sp_token");
				resetBabyData();
				resetUserData();
				initBabyData();
				initUserData();
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initConfirmLoginDialog(String content) {
		mLoginDialog = getOwnerActivity().getLoginDialog(getActivity(), content, true, true, null, new LoginDialog.OnLoginDialogContextClick() {

			@Override
			public void onTxtBottomRightClick() {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1003);
			}

			@Override
			public void onTxtBottomLeftClick() {
				Intent intent = new Intent(getActivity(), PhoneNumberActivity.class);
				intent.putExtra("it_from_where", 2000);
				startActivityForResult(intent, 1007);
			}

			@Override
			public void onIconTopClick() {
			}

			@Override
			public void onIconStartClick() {
				// Closed later by message 1, sent from onCancel, onError or the account check in
				// handleMessage.
				mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));
				Platform qq = ShareSDK.getPlatform(QQ.NAME);// 获取qq平台
				qq.removeAccount();
				getOwnerActivity().authorize(qq, MineFragment.this);
			}

			@Override
			public void onIconMiddleClick() {
				mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);// 获取微博平台
				weibo.removeAccount();
				getOwnerActivity().authorize(weibo, MineFragment.this);
			}

			@Override
			public void onIconEndClick() {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);// 获取微信平台
				wechat.removeAccount();
				getOwnerActivity().authorize(wechat, MineFragment.this);
			}
		});
	}

	private void resetUserData() {
		// Restores the logged-out look: the default icon, ll_name visible, the name text INVISIBLE
		// (it keeps its space) and the default signature.
		riv_photo.setImageResource(R.drawable.default_user_icon);
		ll_name.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.INVISIBLE);
		tv_signature.setText(R.string.default_signature_mine);
	}

	private void resetBabyData() { // 初始化宝宝列表
		// Null data clears the list. Baby taps do nothing, but the add item still calls addBaby,
		// which asks for a login when needed.
		blv.setData(null, MAX_BABY_ITEM_VISIBILITY, new BabyListView.OnBabyItemClickListener() {

			@Override
			public void onBabyItemClick(View v, int position) {
			}

			@Override
			public void onAddItemClick() {
				addBaby();
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancelling authorization only closes the login progress dialog.
		mHandler.sendEmptyMessage(1);// 关闭loading
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> values) {
		// Packs the platform into a Message with arg1 1 and action in arg2, then posts it through
		// UIHandler with this as callback. handleMessage switches on arg1, not what.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;// 1表示为用户登录
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The account from the failed authorization is removed before the progress dialog is
		// closed.
		platform.removeAccount(true);
		mHandler.sendEmptyMessage(1);// 关闭loading
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For arg1 1, maps the platform name to "qq", "weibo" or "wechat" (empty if none matches).
		// It then asks the server through checkThirdAccount whether that platform user id is
		// linked. The method always returns false.
		switch (msg.arg1) {
		case 1: {// 用户登录
			final Platform platform = (Platform) msg.obj;
			String type = "";
			if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
				type = "qq";
			} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
				type = "weibo";
			} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
				type = "wechat";
			}
			CommonURL.checkThirdAccount(platform.getDb().getUserId(), type, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (info.statusCode < 300) {
						if (info.statusCode == 200) { // 200：进入第三方登录资料页面，201：登录成功
							// Status 200 builds a UserBean from the platform's stored profile and
							// opens ThirdLoginActivity with request 1006; an OK result there
							// refreshes the same way as a login.
							Intent intent = new Intent(getActivity(), ThirdLoginActivity.class);
							UserBean item = new UserBean();
							item.setUser_name(platform.getDb().getUserName());
							item.setAvatar(platform.getDb().getUserIcon());
							item.setUser_id(platform.getDb().getUserId());
							if (QQ.NAME.equalsIgnoreCase(platform.getName())) {// 来自qq
								intent.putExtra("it_sns_type", "qq");
							} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {// 来自微博

								intent.putExtra("it_sns_type", "weibo");
								// The Weibo location is split on spaces. With two or more parts,
								// the first becomes the province and the second the city; with
								// fewer, both stay unset.
								if (!TextUtils.isEmpty(platform.getDb().get("location")) && platform.getDb().get("location").split(" ").length >= 2) {
									item.setProvince(platform.getDb().get("location").split(" ")[0]);
									item.setCity(platform.getDb().get("location").split(" ")[1]);
								}
								item.setSignature(platform.getDb().get("description"));

							} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {// 来自微信
								intent.putExtra("it_sns_type", "wechat");
								item.setProvince(platform.getDb().get("province"));
								item.setCity(platform.getDb().get("city"));
							}
							intent.putExtra("it_user_item", item);
							mHandler.sendEmptyMessage(1);
							startActivityForResult(intent, 1006);
						} else if (info.statusCode == 201) {
							String result = info.result;
							Gson gson = new Gson();
							RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
							}.getType());
							// Storing the id, token and expiry in the owner activity lets later
							// onHiddenChanged calls read back the same login.
							getOwnerActivity().setData("sp_user_id", returnData.getUser_id());
							getOwnerActivity().setData("sp_token", returnData.getToken());
							getOwnerActivity().setData("sp_expire", String.valueOf(returnData.getExpire()));

							mCurrentUserId = returnData.getUser_id();
							mCurrentToken = returnData.getToken();
							resetBabyData();
							resetUserData();
							initBabyData();
							initUserData();
							if (mLoginDialog != null) {
								mLoginDialog.dismiss();
							}
							mHandler.sendEmptyMessage(1);
							Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
						}
					} else {
						String result = info.result;
						Gson gson = new Gson();
						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
						}.getType());
						Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					// A network failure closes the login progress dialog and toasts
					// check_http_failure.
					mHandler.sendEmptyMessage(1);
					Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;
		}
		return false;
	}

}
