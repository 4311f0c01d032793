/*
 * Settings screen that shows the signed-in user's masked mobile number and routes taps to mobile,
 * password, feedback, store rating, about and logout. initData fetches the user profile when a
 * stored id and token exist and redraws through initViews, and items that need a user open a login
 * dialog when signed out. Logins come back through onActivityResult or through the third-party
 * path: a platform callback posts a message, handleMessage asks the server about the account, and
 * a 201 reply stores the session directly. mHandler closes the progress dialog on cancel, error,
 * network failure or a 201 sign-in.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.view.LoginDialog;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 设置列表页
 */
public class SettingActivity extends BaseActivity implements PlatformActionListener, Handler.Callback
{
	private static final String TAG = "SettingActivity";

	@ViewInject(R.id.nbv_act_setting)
	private NavigationBarView nbv;
	@ViewInject(R.id.iv_act_setting_new)
	private ImageView iv_new;
	@ViewInject(R.id.ll_act_setting_mobile)
	private LinearLayout ll_mobile;
	@ViewInject(R.id.ll_act_setting_pwd)
	private LinearLayout ll_pwd;
	@ViewInject(R.id.ll_act_setting_feedback)
	private LinearLayout ll_feedback;
	@ViewInject(R.id.ll_act_setting_grade)
	private LinearLayout ll_grade;
	@ViewInject(R.id.ll_act_setting_about)
	private LinearLayout ll_about;
	@ViewInject(R.id.tv_act_setting_logout)
	private TextView tv_logout;
	@ViewInject(R.id.tv_act_setting_mobile)
	private TextView tv_mobile;

	/**
	 * Shown while QQ or Weibo authorization runs; it is closed when mHandler receives message 1.
	 */
	private ProgressDialog mLoginProgressDialog;

	/**
	 * Assigned by initConfirmLoginDialog each time a login-only item is tapped while signed out,
	 * and dismissed once a login result arrives.
	 */
	private LoginDialog mLoginDialog;
	/**
	 * Built lazily on the first logout tap and reused afterwards.
	 */
	private Dialog mLogoutDialog;

	/**
	 * Null until getUserInfo succeeds; while it is null, initViews leaves the mobile row
	 * untouched.
	 */
	private UserBean mUserData;

	/**
	 * Copies of the stored id and token, refreshed on each login path before initData runs again.
	 */
	private String mCurrentUserId;
	private String mCurrentToken;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		ViewUtils.inject(this);
		initData();
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法说明:初始化数据
	 */
	private void initData()
	{
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");

		// User info is fetched only when both values are present, so a signed-out user leaves
		// mUserData null.
		if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken))
		{
			CommonURL.getUserInfo(mCurrentUserId, mCurrentToken, new RequestCallBack<String>()
			{

				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					if (response.statusCode < 300)
					{
						String result = response.result;
						Gson gson = new Gson();

						mUserData = gson.fromJson(result, new TypeToken<UserBean>()
						{
						}.getType());

						// Running initViews again is what puts the fetched mobile number on
						// screen, since the first call in onCreate ran before this response
						// arrived.
						initViews();
					} else
					{
						String result = response.result;
						Gson gson = new Gson();

						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>()
						{
						}.getType());

						Toast.makeText(SettingActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes match the starts below: 1009 is the mobile-number screen, 1003 is
		// LoginActivity and 1006 is ThirdLoginActivity.
		if (requestCode == 1009)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				UserBean user = (UserBean) data.getSerializableExtra("it_user_item");

				String mobile = user.getMobile_phone();

				if (!TextUtils.isEmpty(mobile))
				{
					// Masks the fourth to seventh characters: "13812345678" gives the substring
					// "1234", and replacing every occurrence yields "138****5678". substring(3, 7)
					// needs at least seven characters.
					mobile = mobile.replaceAll(mobile.substring(3, 7), "****");
					tv_mobile.setText(mobile);
				}
			}
		} else if (requestCode == 1003)
		{
			if (resultCode == RESULT_OK)
			{
				// Both login results re-read the session stored by the login screen, refetch user
				// info, redraw the views, then close the confirm dialog.
				mCurrentUserId = getData("sp_user_id");
				mCurrentToken = getData("sp_token");

				initData();
				initViews();

				if (mLoginDialog != null)
				{
					mLoginDialog.dismiss();
				}
			}
		} else if (requestCode == 1006)
		{
			if (resultCode == RESULT_OK)
			{
				mCurrentUserId = getData("sp_user_id");
				mCurrentToken = getData("sp_token");

				initData();
				initViews();

				if (mLoginDialog != null)
				{
					mLoginDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 方法说明:初始化视图
	 */
	private void initViews()
	{
		nbv.setLeftListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		String visibility = getData("sp_new_icon_visibility");
		// A stored "gone" hides the new badge and an empty value shows it; any other value leaves
		// the current visibility.
		if ("gone".equalsIgnoreCase(visibility))
		{
			iv_new.setVisibility(View.GONE);
		} else
		{
			if (TextUtils.isEmpty(visibility))
			{
				iv_new.setVisibility(View.VISIBLE);
			}
		}

		if (mUserData != null)
		{
			String mobile = mUserData.getMobile_phone();

			if (!TextUtils.isEmpty(mobile))
			{
				mobile = mobile.replaceAll(mobile.substring(3, 7), "****");
				tv_mobile.setText(mobile);
			} else
			{
				tv_mobile.setText(R.string.have_no_mobile);
			}
		}

		// When CheckUtil.checkUser reports no user, logout is made INVISIBLE, so it keeps its
		// space in the layout.
		if (CheckUtil.checkUser(this))
		{
			tv_logout.setVisibility(View.VISIBLE);
		} else
		{
			tv_logout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 方法说明:未登录时点击相关的设置项时弹出确认登录dialog
	 */
	private void initConfirmLoginDialog(String content)
	{
		// The bottom-right text opens LoginActivity, and the bottom-left text opens
		// PhoneNumberActivity with origin 2000. The three icons call removeAccount on QQ, Weibo or
		// WeChat and then authorize that platform, with this activity as the listener.
		mLoginDialog = getLoginDialog(this, content, true, true, null, new LoginDialog.OnLoginDialogContextClick()
		{
			@Override
			public void onTxtBottomRightClick()
			{
				Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			}

			@Override
			public void onTxtBottomLeftClick()
			{
				Intent intent = new Intent(SettingActivity.this, PhoneNumberActivity.class);
				intent.putExtra("it_from_where", 2000);
				startActivityForResult(intent, 1007);
			}

			@Override
			public void onIconTopClick()
			{
			}

			@Override
			public void onIconStartClick()
			{
				// QQ and Weibo show the progress dialog before authorizing; it is closed through
				// mHandler when authorization is cancelled or fails, or when the server check
				// ends.
				mLoginProgressDialog = ProgressDialog.show(SettingActivity.this, null, getString(R.string.is_logining));
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.removeAccount();
				authorize(qq, SettingActivity.this);
			}

			@Override
			public void onIconMiddleClick()
			{
				mLoginProgressDialog = ProgressDialog.show(SettingActivity.this, null, getString(R.string.is_logining));
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.removeAccount();
				authorize(weibo, SettingActivity.this);
			}

			@Override
			public void onIconEndClick()
			{
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.removeAccount();
				authorize(wechat, SettingActivity.this);
			}
		});
	}

	/**
	 * 方法说明:点击方法
	 * 
	 * @param v
	 */
	@OnClick({ R.id.ll_act_setting_mobile, R.id.ll_act_setting_pwd, R.id.ll_act_setting_feedback, R.id.ll_act_setting_grade, R.id.ll_act_setting_about, R.id.tv_act_setting_logout })
	private void click(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_act_setting_mobile:
			if (CheckUtil.checkUser(this))
			{
				Intent intent = new Intent(this, PhoneNumberActivity.class);
				intent.putExtra("it_from_where", 2002);
				startActivityForResult(intent, 1009);
			} else
			{
				initConfirmLoginDialog(getString(R.string.login_dialog_content_13));
				// initConfirmLoginDialog must run first because it assigns the mLoginDialog that
				// show() uses.
				mLoginDialog.show();
			}
			break;
		case R.id.ll_act_setting_pwd:
			if (CheckUtil.checkUser(this))
			{
				Intent intent = new Intent(this, ModifyPwdActivity.class);
				startActivity(intent);
			} else
			{
				initConfirmLoginDialog(getString(R.string.login_dialog_content_14));
				mLoginDialog.show();
			}
			break;
		case R.id.ll_act_setting_feedback:
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		// 商店评分
		case R.id.ll_act_setting_grade:
		{
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent localIntent = new Intent("android.intent.action.VIEW", uri);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(localIntent);
			break;
		}
		case R.id.ll_act_setting_about:
			// Storing "gone" here keeps the badge hidden on every later initViews call.
			iv_new.setVisibility(View.GONE);
			setData("sp_new_icon_visibility", "gone");
			Intent intent2 = new Intent(this, AboutActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_act_setting_logout:
			if (CheckUtil.checkUser(this))
			{
				popupLogoutWindow();
			} else
			{
				Toast.makeText(this, R.string.have_no_user, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 方法说明:弹出退出登录窗口
	 */
	@SuppressLint("InflateParams")
	private void popupLogoutWindow()
	{
		// The dialog and its listeners are created once; later calls only show it again.
		if (mLogoutDialog == null)
		{
			mLogoutDialog = new Dialog(this, R.style.dialog);
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);

			TextView tv_ok = (TextView) v.findViewById(R.id.tv_dialog_confirm_confirm);
			TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_confirm_cancel);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_dialog_confirm_content);
			tv_content.setText(getString(R.string.logout));

			tv_ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The id and token are read at tap time, not from the cached fields, so the
					// latest stored session is sent.
					String user_id = getData("sp_user_id");
					String token = getData("sp_token");

					CommonURL.logout(user_id, token, new RequestCallBack<String>()
					{

						@Override
						public void onSuccess(ResponseInfo<String> response)
						{
							if (response.statusCode < 300)
							{
								mLogoutDialog.dismiss();

								MobclickAgent.onProfileSignOff();

								// Every stored credential key is overwritten with an empty string,
								// which the TextUtils.isEmpty check in initData treats as signed
								// out.
								setData("sp_user_id", "");
								setData("sp_token", "");
								setData("sp_read_token", "");
								setData("sp_write_token", "");
								setData("sp_secret_key", "");
								setData("sp_polyv_user_id", "");
								setData("sp_access_key", "");
								setData("sp_private_key", "");
								setData("sp_bucket", "");
								setData("sp_endpoint", "");

								Toast.makeText(SettingActivity.this, R.string.logout_success, Toast.LENGTH_SHORT).show();

								Intent intent = new Intent();
								// After a successful logout the caller receives it_login_status 1
								// with RESULT_OK.
								intent.putExtra("it_login_status", 1);

								setResult(RESULT_OK, intent);
								finish();
							} else
							{
								String result = response.result;
								Gson gson = new Gson();

								RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>()
								{
								}.getType());

								Toast.makeText(SettingActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							Log.e(TAG, "onFailure:" + error.getExceptionCode() + ":" + msg);
						}
					});
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mLogoutDialog != null)
					{
						mLogoutDialog.dismiss();
					}
				}
			});

			mLogoutDialog.setContentView(v);
		}

		mLogoutDialog.show();
	}

	/**
	 * Only message 1 is handled: it closes the login progress dialog if one was created.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (mLoginProgressDialog != null)
				{
					mLoginProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCancel(Platform platform, int action)
	{
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res)
	{
		// The platform and action travel in the message. UIHandler delivers it to this class's
		// Handler.Callback, which switches on arg1 = 1.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t)
	{

		mHandler.sendEmptyMessage(1);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Dispatch uses arg1, not what; onComplete sets arg1 to 1 and what to 2.
		switch (msg.arg1)
		{
		case 1:
		{
			final Platform platform = (Platform) msg.obj;

			// Maps the platform name to the server's type string; an unmatched platform sends an
			// empty type.
			String type = "";
			if (QQ.NAME.equalsIgnoreCase(platform.getName()))
			{
				type = "qq";
			} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName()))
			{
				type = "weibo";
			} else if (Wechat.NAME.equalsIgnoreCase(platform.getName()))
			{
				type = "wechat";
			}

			CommonURL.checkThirdAccount(platform.getDb().getUserId(), type, new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					if (response.statusCode < 300)
					{
						// Status 200 opens ThirdLoginActivity with the platform profile, and 201
						// signs in directly with the returned session. Other statuses below 300
						// take no action here.
						if (response.statusCode == 200)
						{
							Intent intent = new Intent(SettingActivity.this, ThirdLoginActivity.class);
							UserBean item = new UserBean();
							item.setUser_name(platform.getDb().getUserName());
							item.setAvatar(platform.getDb().getUserIcon());
							item.setUser_id(platform.getDb().getUserId());

							if (QQ.NAME.equalsIgnoreCase(platform.getName()))
							{
								intent.putExtra("it_sns_type", "qq");
							} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName()))
							{
								intent.putExtra("it_sns_type", "weibo");
								// The Weibo location is split on spaces: "Zhejiang Hangzhou" gives
								// province "Zhejiang" and city "Hangzhou". With fewer than two
								// parts both stay unset.
								if (!TextUtils.isEmpty(platform.getDb().get("location")) && platform.getDb().get("location").split(" ").length >= 2)
								{
									item.setProvince(platform.getDb().get("location").split(" ")[0]);
									item.setCity(platform.getDb().get("location").split(" ")[1]);
								}
								item.setSignature(platform.getDb().get("description"));
							} else if (Wechat.NAME.equalsIgnoreCase(platform.getName()))
							{
								intent.putExtra("it_sns_type", "wechat");
								item.setProvince(platform.getDb().get("province"));
								item.setCity(platform.getDb().get("city"));
							}

							intent.putExtra("it_user_item", item);
							startActivityForResult(intent, 1006);
						} else if (response.statusCode == 201)
						{
							String result = response.result;
							Gson gson = new Gson();

							RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>()
							{
							}.getType());

							// Uses the same session keys as the login screens. The cached fields
							// are updated too, so initData refetches user info with the new
							// session.
							setData("sp_user_id", returnData.getUser_id());
							setData("sp_token", returnData.getToken());
							setData("sp_expire", String.valueOf(returnData.getExpire()));
							mCurrentUserId = returnData.getUser_id();
							mCurrentToken = returnData.getToken();

							initData();
							initViews();

							if (mLoginDialog != null)
							{
								mLoginDialog.dismiss();
							}

							// Closes the progress dialog only after the session is stored and the
							// views are refreshed.
							mHandler.sendEmptyMessage(1);
							Toast.makeText(SettingActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
						}
					} else
					{
						String result = response.result;
						Gson gson = new Gson();

						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>()
						{
						}.getType());

						Toast.makeText(SettingActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					Log.e(TAG, "onFailure:" + error.getExceptionCode() + ":" + msg);
					// A network failure also closes the progress dialog before showing the failure
					// toast.
					mHandler.sendEmptyMessage(1);
					Toast.makeText(SettingActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;

		default:
			break;
		}
		return false;

	}
}
