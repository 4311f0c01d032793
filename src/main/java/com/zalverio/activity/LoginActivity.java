/*
 * Drives the sign-in screen: it checks and submits username and password, starts QQ, Weibo or
 * WeChat authorization through ShareSDK, and opens the registration and forgot-password screens.
 * Every successful route ends the same way. The screen fetches media configuration, starts the
 * Polyv client when its service is not running, rebuilds the OSS service, writes the keys to
 * stored data and registers the push client id with the backend. Only after that last call returns
 * a 2xx status does it finish with RESULT_OK. ShareSDK callbacks reach handleMessage(Message)
 * through UIHandler. The progress dialog is dismissed through mHandler.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.RESPONSE_VIDEO_AUDIO_INFO;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.service.PolyvService;
import com.zalverio.util.OSUtil;
import com.zalverio.view.NavigationBarView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * Implements PlatformActionListener so authorize(...) can report back to this activity. Implements
 * Handler.Callback so that UIHandler.sendMessage(msg, this) in onComplete is handled by
 * handleMessage(Message) below.
 */
public class LoginActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {
	private static final String TAG = "LoginActivity";

	@ViewInject(R.id.nbv_act_login)
	private NavigationBarView nbv;

	@ViewInject(R.id.et_act_login_username)
	private EditText et_username;// 输入用户名
	@ViewInject(R.id.et_act_login_password)
	private EditText et_password;// 输入密码
	@ViewInject(R.id.tv_act_login_forget_password)
	private TextView tv_forget_password;// 忘记密码
	@ViewInject(R.id.tv_act_login_login)
	private TextView tv_login;// 登录

	@ViewInject(R.id.iv_act_login_qq)
	private ImageView iv_qq;// QQ登录
	@ViewInject(R.id.iv_act_login_weibo)
	private ImageView iv_weibo;// 微博登录
	@ViewInject(R.id.iv_act_login_wechat)
	private ImageView iv_wechat;// 微信登录

	@ViewInject(R.id.ll_act_login_error_msg)
	private LinearLayout ll_error_msg;// 错误提示的layout
	@ViewInject(R.id.tv_act_login_error_msg)
	private TextView tv_error_msg;// 提示信息

	/**
	 * Created only when QQ or Weibo is tapped, so it stays null for password login and for WeChat
	 * until one of those taps happens. Every dismiss call checks it for null first.
	 */
	private ProgressDialog mLoginProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// Injection must follow setContentView, so the @ViewInject ids resolve against the
		// inflated layout. It must also precede initViews(), which uses nbv.
		ViewUtils.inject(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired between onResume and onPause under the same page name, so
		// the analytics page time covers only the period when the screen is visible.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		// 1006 is the request code used in handleMessage(Message) when ThirdLoginActivity is
		// opened for an unknown third-party account. On RESULT_OK this branch reads sp_user_id and
		// sp_token back from stored data instead of from a login response.
		if (requestCode == 1006) {// 找到了三方账号的帐号
			if (resultCode == RESULT_OK) {
				final String user_id = getData("sp_user_id");
				String token = getData("sp_token");
				// The order is fixed: media info, then Polyv and OSS setup, then saving the keys,
				// then registering the client id. The activity closes only inside the innermost
				// success callback.
				CommonURL.getVideoAudioInfo(user_id, token, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode < 300) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_VIDEO_AUDIO_INFO reData = gson.fromJson(result, new TypeToken<RESPONSE_VIDEO_AUDIO_INFO>() {}.getType());
							// Polyv is set up only when its service is not already running, so a
							// second login in the same process keeps the existing client. OSS is
							// rebuilt every time.
							if(!OSUtil.isPolyvServiceRunning(getApplicationContext())){// 若service不存在，则实例化一个
								initPolyvCilent(reData.getPolyv().getReadtoken(), reData.getPolyv().getWritetoken(), reData.getPolyv().getSecretkey(), reData.getPolyv().getUserid());
							}
							initOssService(reData.getOss().getEndpoint(), reData.getOss().getAccess_key_id(), reData.getOss().getAccess_key_secret());

							// 3.保存ossaccess
							// id，ossaccess
							// key，oss的bucket，oss的域名
							// 4.保存polyv的用户名，read
							// token，write token，private key，user id，polyv
							setData("sp_read_token", reData.getPolyv().getReadtoken());
							setData("sp_write_token", reData.getPolyv().getWritetoken());
							setData("sp_secret_key", reData.getPolyv().getSecretkey());
							setData("sp_polyv_user_id", reData.getPolyv().getUserid());
							setData("sp_access_key", reData.getOss().getAccess_key_id());
							setData("sp_private_key", reData.getOss().getAccess_key_secret());
							setData("sp_bucket", reData.getOss().getBucket());
							setData("sp_endpoint", reData.getOss().getEndpoint());
							// The push client id comes from PushManager at this moment. It is sent
							// together with the user id so the backend can address this device.
							CommonURL.saveClientIdToServer(user_id, PushManager.getInstance().getClientid(getApplicationContext()),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											if (responseInfo.statusCode < 300) {// 将clientID保存到后台成功
												// setResult must come before finish() so the
												// activity that opened this screen receives
												// RESULT_OK.
												setResult(RESULT_OK);
												finish();
												Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
											} else {// 将clientID保存到后台失败
												String result = responseInfo.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
												}.getType());
												// If the error body does not parse to an object,
												// returnData is null and the toast shows an empty
												// string instead of throwing.
												Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

										}
									});
						} else {
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {
						// Message 2 only dismisses the progress dialog that a QQ or Weibo tap
						// opened.
						mHandler.sendEmptyMessage(2);
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			} else {// 未能找到用户登录
				// Any result other than RESULT_OK from ThirdLoginActivity ends the attempt. The
				// spinner is closed and the user stays on this screen.
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.dismiss();
				}
			}
		}else if(requestCode == 1028){// 注册
			// This repeats the 1006 success sequence, again reading the user id and token from
			// stored data. A failed result here is ignored and there is no dialog to close.
			if(resultCode == RESULT_OK){// 注册成功
				final String user_id = getData("sp_user_id");
				String token = getData("sp_token");
				CommonURL.getVideoAudioInfo(user_id, token, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode < 300) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_VIDEO_AUDIO_INFO reData = gson.fromJson(result, new TypeToken<RESPONSE_VIDEO_AUDIO_INFO>() {}.getType());
							if(!OSUtil.isPolyvServiceRunning(getApplicationContext())){// 若service不存在，则实例化一个
								initPolyvCilent(reData.getPolyv().getReadtoken(), reData.getPolyv().getWritetoken(), reData.getPolyv().getSecretkey(), reData.getPolyv().getUserid());
							}
							initOssService(reData.getOss().getEndpoint(), reData.getOss().getAccess_key_id(), reData.getOss().getAccess_key_secret());

							// 3.保存ossaccess
							// id，ossaccess
							// key，oss的bucket，oss的域名
							// 4.保存polyv的用户名，read
							// token，write token，private key，user id，polyv
							setData("sp_read_token", reData.getPolyv().getReadtoken());
							setData("sp_write_token", reData.getPolyv().getWritetoken());
							setData("sp_secret_key", reData.getPolyv().getSecretkey());
							setData("sp_polyv_user_id", reData.getPolyv().getUserid());
							setData("sp_access_key", reData.getOss().getAccess_key_id());
							setData("sp_private_key", reData.getOss().getAccess_key_secret());
							setData("sp_bucket", reData.getOss().getBucket());
							setData("sp_endpoint", reData.getOss().getEndpoint());
							CommonURL.saveClientIdToServer(user_id, PushManager.getInstance().getClientid(getApplicationContext()),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											if (responseInfo.statusCode < 300) {// 将clientID保存到后台成功
												setResult(RESULT_OK);
												finish();
												Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
											} else {// 将clientID保存到后台失败
												String result = responseInfo.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
												}.getType());
												Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

										}
									});
						} else {
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

					}
				});
			}
		}
	}

	/**
	 * 控件的点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.tv_act_login_forget_password, R.id.tv_act_login_login, R.id.iv_act_login_qq, R.id.iv_act_login_weibo, R.id.iv_act_login_wechat })
	private void click(View v) {
		// Each view id listed in @OnClick is routed here by the injection library. Ids not listed
		// never reach this method.
		switch (v.getId()) {
		case R.id.tv_act_login_forget_password:// 忘记密码
			Intent intent = new Intent(LoginActivity.this, PhoneNumberActivity.class);
			// 2001 marks the forgot-password flow, while registration passes 2000. The screen is
			// started without a request code, so its result is not seen here.
			intent.putExtra("it_from_where", 2001);
			startActivity(intent);
			break;
		case R.id.tv_act_login_login:// 登录
			checkValidate();
			break;
		case R.id.iv_act_login_qq:// QQ登录
			// The dialog opens before authorization so the user sees progress. It is closed
			// through mHandler on cancel, on error or on a failed account check.
			mLoginProgressDialog = ProgressDialog.show(LoginActivity.this, null,
					getString(R.string.is_logining));
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// Clearing the cached account forces a fresh authorization, so onComplete always
			// carries the current platform user. Results arrive on this activity as the listener.
			qq.removeAccount();
			authorize(qq, this);
			break;
		case R.id.iv_act_login_weibo:// 新浪微博登录
			mLoginProgressDialog = ProgressDialog.show(LoginActivity.this, null,
					getString(R.string.is_logining));
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.removeAccount();
			authorize(weibo, this);
			break;
		case R.id.iv_act_login_wechat:// 微信登录
			// Unlike QQ and Weibo, no progress dialog is shown here. The null checks in mHandler
			// and in onActivityResult cover that case.
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.removeAccount();
			authorize(wechat, this);
			break;
		}
	}

	/**
	 * 登录的检查
	 */
	private void checkValidate() {
		// 判断用户名是否为空
		if (TextUtils.isEmpty(et_username.getText().toString())) {
			// The checks run in order and stop at the first failure, so only one error message is
			// shown at a time.
			tv_error_msg.setText(getString(R.string.login_error_msg_1));
			ll_error_msg.setVisibility(View.VISIBLE);// 显示错误信息
			return;
		}
		// 判断密码是否为空
		if (TextUtils.isEmpty(et_password.getText().toString())) {
			tv_error_msg.setText(getString(R.string.login_error_msg_2));
			ll_error_msg.setVisibility(View.VISIBLE);// 显示错误信息
			return;
		}
		// 判断密码长度
		if (et_password.getText().toString().length() < 6
				|| et_password.getText().toString().length() > 20) {
			// The length must be 6 to 20 inclusive. For example, 5 characters fails, 6 or 20 pass,
			// and 21 fails.
			tv_error_msg.setText(getString(R.string.login_error_msg_3));
			ll_error_msg.setVisibility(View.VISIBLE);// 显示错误信息
			return;
		}

		// INVISIBLE rather than GONE keeps the error row's space in the layout, so the fields do
		// not move when the message appears or disappears.
		ll_error_msg.setVisibility(View.INVISIBLE);// 隐藏错误信息
		login();
	}

	/**
	 * 登录方法
	 */
	private void login() {
		// The raw field text is sent as typed, without trimming. A password of spaces only, such
		// as six spaces, passes the checks above.
		CommonURL.login(et_username.getText().toString(), et_password.getText().toString(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode < 300) {// 正常结束
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
							}.getType());
							// 1.先保存user id和token，以便获取公共参数
							setData("sp_user_id", returnData.getUser_id());
							setData("sp_token", returnData.getToken());
							// The expiry value is stored as text through String.valueOf, because
							// setData here takes strings.
							setData("sp_expire", String.valueOf(returnData.getExpire()));// token有效期
							// Analytics sign-in uses only the user id for password login. The
							// third-party route also passes the upper-cased platform name.
							MobclickAgent.onProfileSignIn(returnData.getUser_id());

							CommonURL.getVideoAudioInfo(returnData.getUser_id(), returnData.getToken(), new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									if (responseInfo.statusCode < 300) {// 获取信息成功
										String result = responseInfo.result;
										Gson gson = new Gson();
										RESPONSE_VIDEO_AUDIO_INFO reData = gson.fromJson(result, new TypeToken<RESPONSE_VIDEO_AUDIO_INFO>() {
										}.getType());
										// If the body parses to null, Polyv, OSS and the saved
										// keys are all skipped, but client-id registration below
										// still runs.
										if (reData != null) {
											if (!OSUtil.isPolyvServiceRunning(getApplicationContext())) {// 若service不存在，则实例化一个
												initPolyvCilent(reData.getPolyv().getReadtoken(), reData.getPolyv().getWritetoken(), reData.getPolyv().getSecretkey(), reData.getPolyv().getUserid());
											}
											initOssService(reData.getOss().getEndpoint(), reData.getOss().getAccess_key_id(), reData.getOss().getAccess_key_secret());

											// 3.保存ossaccess
											// id，ossaccess
											// key，oss的bucket，oss的域名
											// 4.保存polyv的用户名，read
											// token，write token，private
											// key，user id，polyv
											setData("sp_read_token", reData.getPolyv().getReadtoken());
											setData("sp_write_token", reData.getPolyv().getWritetoken());
											setData("sp_secret_key", reData.getPolyv().getSecretkey());
											setData("sp_polyv_user_id", reData.getPolyv().getUserid());
											setData("sp_access_key", reData.getOss().getAccess_key_id());
											setData("sp_private_key", reData.getOss().getAccess_key_secret());
											setData("sp_bucket", reData.getOss().getBucket());
											setData("sp_endpoint", reData.getOss().getEndpoint());
										}
										// Registration uses the user id from the login response,
										// not from stored data, and runs whether or not reData was
										// null.
										CommonURL.saveClientIdToServer(returnData.getUser_id(),
												PushManager.getInstance().getClientid(getApplicationContext()),
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {
														if (responseInfo.statusCode < 300) {// 将clientID保存到后台成功
															setResult(RESULT_OK);
															finish();
															Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
														} else {// 将clientID保存到后台失败
															String result = responseInfo.result;
															Gson gson = new Gson();
															RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
															}.getType());
															Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
														}
													}

													@Override
													public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

													}
												});
									} else {// 获取信息失败
										String result = responseInfo.result;
										Gson gson = new Gson();
										RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
										}.getType());
										Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

								}
							});

						} else {// 错误
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {
						// A network failure on the login request is only logged. No message is
						// shown to the user.
						Log.e(TAG, "onFailure:" + exception.getLocalizedMessage() + ":" + message);
					}
				});
	}

	/**
	 * 保利威视的实例化
	 * @param readToken
	 * @param writeToken
	 * @param privateKey
	 * @param userId
	 */
	private void initPolyvCilent(String readToken, String writeToken, String privateKey, String userId){
		// Polyv is configured only when external storage is mounted. Otherwise a toast appears and
		// neither the client nor the service is set up, but callers still save the Polyv keys
		// afterward.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Downloads go to a fixed folder under the external storage root. mkdirs also creates
			// any missing parent folders.
			File saveDir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/aiyuebang/polyv");
			if (!saveDir.exists()) {// 不存在则创建这个目录
				saveDir.mkdirs();
			}

			// The shared client instance is configured in place. Tokens and the download folder
			// are set before initDatabaseService and startService, which start using them.
			PolyvSDKClient client = PolyvSDKClient.getInstance();
			client.setReadtoken(readToken);
			client.setWritetoken(writeToken);
			client.setPrivatekey(privateKey);
			client.setUserId(userId);
			client.setDownloadDir(saveDir);// 设置PolyvSDKClient
			client.initDatabaseService(LoginActivity.this);
			client.startService(getApplicationContext(), PolyvService.class);// 开启服务并将客户端传入服务

			// The configured client is kept on the owning application object, so it is available
			// beyond this activity.
			getOwnerApplication().setPolyvClient(client);// 将client放到app中
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 实例化ossService
	 * @param endPoint
	 * @param accessKeyId
	 * @param accessKeySecret
	 */
	private void initOssService(final String endPoint, final String accessKeyId, final String accessKeySecret){
		// Each call replaces the application's OSS service with one built from the newest endpoint
		// and key pair.
		OSSLog.enableLog();
		OSSService ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultHostId(endPoint);
		// New objects default to private access, and requests are signed with the key id and
		// secret directly.
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService
				.setGlobalDefaultTokenGenerator(new TokenGenerator() {
					@Override
					public String generateToken(String httpMethod,
							String md5, String type, String date,
							String ossHeaders, String resource) {
						// The string to sign joins method, MD5, content type and date with
						// newlines. Headers and resource follow with no newline between them. For
						// example, PUT with empty MD5, type t and date d gives "PUT\n\nt\nd\n" +
						// headers + resource.
						String content = httpMethod + "\n" + md5 + "\n"
								+ type + "\n" + date + "\n"
								+ ossHeaders + resource;
						// The signature is computed on the device from the captured key id and
						// secret for every request, so both must stay in memory for as long as
						// this service is in use.
						return OSSToolKit.generateToken(
								accessKeyId, accessKeySecret,
								content);
					}
				});
		// Seconds since the epoch, taken once at setup. For example, 5000 milliseconds becomes 5
		// seconds.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ClientConfiguration conf = new ClientConfiguration();
		// 30 * 1000 gives 30000 milliseconds for both the connect timeout and the socket timeout.
		conf.setConnectTimeout(30 * 1000); // 连接超时
		conf.setSocketTimeout(30 * 1000); // socket超时
		conf.setMaxConnections(50); // 最大并发请求数
		// At most 50 open connections, but only 10 transfer tasks run at once.
		conf.setMaxConcurrentTaskNum(10);
		conf.setIsSecurityTunnelRequired(false);
		ossService.setClientConfiguration(conf);
		
		// This replaces whatever OSS service the application held before.
		getOwnerApplication().setOssService(ossService);
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		// The left button closes the screen without calling setResult.
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button opens the registration flow with request code 1028. Its RESULT_OK is
		// handled in onActivityResult.
		nbv.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PhoneNumberActivity.class);
				intent.putExtra("it_from_where", 2000);
				startActivityForResult(intent, 1028);
			}
		});
	}

	/**
	 * Two messages are handled. Message 1 dismisses the dialog and shows the success toast, and is
	 * used after a third-party login. Message 2 only dismisses the dialog, on cancel, error or
	 * network failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.dismiss();
				}
				break;
			}
		};
	};

	// =============================================ShareSdk开始============================================================
	@Override
	public void onCancel(Platform platform, int arg1) {
		// Cancelling authorization only closes the spinner, and the user stays on the screen.
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		// This message goes to UIHandler with this activity as its callback, not to mHandler. Its
		// what value of 2 therefore does not trigger the dismiss-only branch.
		// handleMessage(Message) reads only obj, the platform.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		// The cached account is dropped after an error, so the next tap starts from a clean
		// authorization.
		platform.removeAccount(true);
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any platform other than the three known ones leaves type as an empty string, which is
		// still sent with the account check.
		final Platform platform = (Platform) msg.obj;
		String type = "";
		if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
			type = "qq";
		} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
			type = "weibo";
		} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
			type = "wechat";
		}
		// The platform's own user id and the platform type decide whether a backend account
		// already exists for this third-party login.
		CommonURL.checkThirdAccount(platform.getDb().getUserId(), type, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode < 300) {
					// The backend reports the result through the status code. 200 means no account
					// was found and the profile form opens. 201 means an account was found and
					// login continues. Any other 2xx status does nothing and leaves the dialog
					// open.
					if (responseInfo.statusCode == 200) {// 未找到用户
						Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
						UserBean item = new UserBean();
						item.setUser_name(platform.getDb().getUserName());
						item.setAvatar(platform.getDb().getUserIcon());
						item.setUser_id(platform.getDb().getUserId());

						if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
							intent.putExtra("it_sns_type", "qq");
						} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
							intent.putExtra("it_sns_type", "weibo");
							// The location is split on spaces and is used only if it has at least
							// two parts. For example, "A B" gives province A and city B, while "A"
							// alone sets neither.
							if(!TextUtils.isEmpty(platform.getDb().get("location")) && platform.getDb().get("location").split(" ").length >= 2){
								item.setProvince(platform.getDb().get("location").split(" ")[0]);
								item.setCity(platform.getDb().get("location").split(" ")[1]);
							}
							item.setSignature(platform.getDb().get("description"));
						} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
							intent.putExtra("it_sns_type", "wechat");
							item.setProvince(platform.getDb().get("province"));
							item.setCity(platform.getDb().get("city"));
						}
						intent.putExtra("it_user_item", item);
						// The result comes back to onActivityResult under 1006. That branch then
						// reads the stored user id and token.
						startActivityForResult(intent, 1006);
					} else if (responseInfo.statusCode == 201) {// 找到用户
						String result = responseInfo.result;
						Gson gson = new Gson();
						RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {}.getType());
						// 1.先保存user id和token，以便获取公共参数
						setData("sp_user_id", returnData.getUser_id());
						setData("sp_token", returnData.getToken());
						setData("sp_expire", String.valueOf(returnData.getExpire()));// token有效期
						// The platform name is upper-cased and passed as the provider, together
						// with the user id.
						MobclickAgent.onProfileSignIn(platform.getName().toUpperCase(), returnData.getUser_id());
						
						CommonURL.getVideoAudioInfo(returnData.getUser_id(), returnData.getToken(), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo.statusCode < 300) {// 获取信息成功
									String result = responseInfo.result;
									Gson gson = new Gson();
									RESPONSE_VIDEO_AUDIO_INFO reData = gson.fromJson(result, new TypeToken<RESPONSE_VIDEO_AUDIO_INFO>() {}.getType());
									if (reData != null) {
										if (!OSUtil.isPolyvServiceRunning(getApplicationContext())) {// 若service不存在，则实例化一个
											initPolyvCilent(reData.getPolyv().getReadtoken(), reData.getPolyv().getWritetoken(), reData.getPolyv().getSecretkey(), reData.getPolyv().getUserid());
										}
										initOssService(reData.getOss().getEndpoint(), reData.getOss().getAccess_key_id(), reData.getOss().getAccess_key_secret());

										// 3.保存ossaccess
										// id，ossaccess
										// key，oss的bucket，oss的域名
										// 4.保存polyv的用户名，read
										// token，write token，private
										// key，user id，polyv
										setData("sp_read_token", reData.getPolyv().getReadtoken());
										setData("sp_write_token", reData.getPolyv().getWritetoken());
										setData("sp_secret_key", reData.getPolyv().getSecretkey());
										setData("sp_polyv_user_id", reData.getPolyv().getUserid());
										setData("sp_access_key", reData.getOss().getAccess_key_id());
										setData("sp_private_key", reData.getOss().getAccess_key_secret());
										setData("sp_bucket", reData.getOss().getBucket());
										setData("sp_endpoint", reData.getOss().getEndpoint());
									}
									CommonURL.saveClientIdToServer(returnData.getUser_id(),
											PushManager.getInstance().getClientid(getApplicationContext()),
											new RequestCallBack<String>() {

												@Override
												public void onSuccess(ResponseInfo<String> responseInfo) {
													if (responseInfo.statusCode < 300) {// 将clientID保存到后台成功
														setResult(RESULT_OK);
														finish();
														// Unlike password login, success here goes through
														// mHandler message 1, which also dismisses the QQ or
														// Weibo spinner before showing the toast.
														mHandler.sendEmptyMessage(1);
													} else {// 将clientID保存到后台失败
														String result = responseInfo.result;
														Gson gson = new Gson();
														RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
														Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
													}
												}

												@Override
												public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

												}
											});
								} else {// 获取信息失败
									String result = responseInfo.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
									}.getType());
									Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {

							}
						});

					}
				} else {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(LoginActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {
				// A network failure on the account check closes the spinner and shows the
				// library's message text.
				mHandler.sendEmptyMessage(2);
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
		// The account check is asynchronous, so this returns before any of its callbacks run.
		return false;
	}

}
