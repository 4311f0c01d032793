/*
 * Drives the phone verification screen. On create it asks the server to text a code to the number
 * passed in, keeps the hash the server returns, and runs a 60-second countdown on the resend
 * button through mHandler. The next button unlocks at six characters. On tap the code is hashed
 * locally and compared with the stored hash, and a match routes by mFromWhere to registration
 * (2000), password reset (2001) or an immediate bind call (2002). Child screens that finish with
 * RESULT_OK make this screen return RESULT_OK too, so success passes back to whoever opened it.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.UserBean;
import com.zalverio.bean.VerifyBean;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VerifyActivity extends BaseActivity {

	private static final String TAG = "VerifyActivity";

	/**
	 * Seconds left before resend is allowed; the handler counts it down and resets it to 60 when
	 * it reaches zero, so each new countdown starts full.
	 */
	private int mRemainTime = 60;

	private String mMobile;

	/**
	 * Hex MD5 the server sent with the last successful SMS; it stays null until then, and
	 * checkVerifyCode compares against it.
	 */
	private String mReturnVerify;

	/**
	 * Flow selector from the launching intent: 2000, 2001 and 2002 choose the SMS type in
	 * sendVerifySMS and the next step in click.
	 */
	private int mFromWhere;

	private String mCurrentUserId, mCurrentToken;

	@ViewInject(R.id.nbv_act_verify)
	private NavigationBarView nbv;

	@ViewInject(R.id.ll_act_verify_error_msg)
	private LinearLayout ll_error_msg;

	@ViewInject(R.id.tv_act_verify_error_msg)
	private TextView tv_error_msg;

	@ViewInject(R.id.tv_act_verify_resend)
	private TextView tv_resend;

	@ViewInject(R.id.et_act_verify_code)
	private EditText et_verify_code;

	@ViewInject(R.id.tv_act_verify_next)
	private TextView tv_next;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each 1000 message is one tick: decrement, then either show the remaining seconds and
			// schedule the next tick one second later, or re-enable resend. Example: after a
			// successful send the first tick runs after 1 s and shows 59, and the 60th tick brings
			// the count to 0 and restores the button.
			switch (msg.what) {
			case 1000:
				mRemainTime--;
				if (mRemainTime > 0) {
					tv_resend.setEnabled(false);
					tv_resend.setText(getString(R.string.verify_resend, mRemainTime));
					tv_resend.setTextColor(getResources().getColor(R.color.txt_light_gray));
					Message message = mHandler.obtainMessage(1000);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					// Reset before the next send, so a resend starts again from 60; removeMessages
					// drops any tick still queued.
					mRemainTime = 60;
					tv_resend.setEnabled(true);
					tv_resend.setText(getString(R.string.verify_enable));
					tv_resend.setTextColor(getResources().getColor(R.color.txt_red));
					tv_resend.requestFocus();
					mHandler.removeMessages(1000);
				}
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verify);
		ViewUtils.inject(this);
		initData();
		initViews();
		// The first SMS goes out automatically; initData must run before it because the SMS type
		// and number come from the intent.
		sendVerifySMS();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 有友盟自己采集
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initData() {
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		// A missing extra defaults to 2000, the registration flow.
		mFromWhere = getIntent().getIntExtra("it_from_where", 2000);
		mMobile = getIntent().getStringExtra("it_mobile");
	}

	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The button starts locked and shows the full 60, matching the countdown that
		// sendVerifySMS starts on success.
		tv_resend.setEnabled(false);
		tv_resend.setText(getString(R.string.verify_resend, mRemainTime));
		tv_resend.setTextColor(getResources().getColor(R.color.txt_light_gray));
		if (mFromWhere == 2002) {
			tv_next.setText(R.string.bind);
		}
		et_verify_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly six characters enable next; the button state alone does not check
				// the hash, which checkValidate does on tap.
				if (s.toString().length() == 6) {
					tv_next.setEnabled(true);
				} else {
					tv_next.setEnabled(false);
				}
			}
		});
	}

	@OnClick({ R.id.tv_act_verify_resend, R.id.tv_act_verify_next })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_verify_resend:
			sendVerifySMS();
			// The resend view is only clickable after the countdown re-enabled it, so this starts
			// a fresh send with mRemainTime back at 60.
			et_verify_code.requestFocus();
			break;
		case R.id.tv_act_verify_next:
			if (checkValidate()) {
				ll_error_msg.setVisibility(View.INVISIBLE);
				Intent intent = new Intent();
				// Values outside 2000 to 2002 pass validation but lead nowhere.
				switch (mFromWhere) {
				case 2000:
					intent.setClass(this, RegisterActivity.class);
					intent.putExtra("it_mobile", mMobile);
					startActivityForResult(intent, 1028);
					break;
				case 2001:
					intent.setClass(this, ForgetPwdActivity.class);
					intent.putExtra("it_mobile", mMobile);
					startActivityForResult(intent, 1030);
					break;
				case 2002:
					bindMobile();
					break;
				default:
					break;
				}
			} else {
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(getString(R.string.please_input_correct_verify));
			}
			break;
		}
	}

	private void bindMobile() {
		// Sends the mobile number with "1" to the user update call using the stored user id and
		// token; only the 2002 flow reaches here. On a status below 300 the updated UserBean goes
		// back under "it_user_item" with RESULT_OK and the screen closes; otherwise the server's
		// message is shown, or an empty toast when the body does not parse.
		CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, null, null, null, mMobile, "1", null, null, null, null, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode < 300) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							UserBean data = gson.fromJson(result, new TypeToken<UserBean>() {
							}.getType());
							Intent intent = new Intent();
							intent.putExtra("it_user_item", data);
							setResult(RESULT_OK, intent);
							finish();
							Toast.makeText(VerifyActivity.this, R.string.bind_mobile_success, Toast.LENGTH_SHORT).show();
						} else {
							String result = responseInfo.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(VerifyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1028 and 1030 are the request codes click uses for registration and password reset; any
		// other result code leaves the user here to retry.
		if (requestCode == 1028) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 1030) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private boolean checkValidate() {
		boolean result = true;
		// Length is checked first, so the hash is only computed for six-character input.
		if (et_verify_code.getText().toString().length() != 6) {
			result = false;
		} else if (!checkVerifyCode(et_verify_code.getText().toString())) {
			result = false;
		}
		return result;
	}

	// Compares the salted MD5 of the entered code with the hash returned by the server
	private boolean checkVerifyCode(String code) {
		boolean result = false;
		// The same fixed text wraps the code on both sides before hashing, so the server hash only
		// matches when built the same way.
		String newStr = "caldecott" + code + "caldecott";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = md.digest(newStr.getBytes("UTF-8"));
			StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
			for (byte md5Byte : md5Bytes) {
				// Masking with 0xff turns the signed byte into 0 to 255, and values below 16 get a
				// leading zero so every byte is two hex digits: byte 0x0a gives 10, written "0a",
				// and -1 gives 255, written "ff".
				int val = md5Byte & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			// equalsIgnoreCase returns false for null, so before any SMS succeeded every code is
			// rejected.
			if (hexValue.toString().equalsIgnoreCase(mReturnVerify)) {
				result = true;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void sendVerifySMS() {
		// Unknown mFromWhere values fall back to the registration SMS type.
		String type = "register";
		switch (mFromWhere) {
		case 2000:
			type = "register";
			break;
		case 2001:
			type = "find_password";
			break;
		case 2002:
			type = "bind_mobile";
			break;
		}
		CommonURL.pushVerifyCodeSMS(mMobile, type, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode < 300) {
					Toast.makeText(VerifyActivity.this, R.string.verify_sms_send_success, Toast.LENGTH_SHORT).show();
					String result = responseInfo.result;
					Gson gson = new Gson();
					VerifyBean verify = gson.fromJson(result, new TypeToken<VerifyBean>() {
					}.getType());
					// Replacing the stored hash means only the code from the latest successful
					// send is accepted.
					mReturnVerify = verify.getSecret();
					Message message = mHandler.obtainMessage(1000);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(VerifyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					// Setting the count to 1 and sending a tick now makes the handler drop it to 0
					// straight away, re-enabling resend without waiting 60 s.
					mRemainTime = 1;
					mHandler.sendEmptyMessage(1000);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e(TAG, "onFailure:" + arg0.getExceptionCode() + ":" + arg1);
				// Same immediate unlock after a network failure, so the user can retry at once.
				mRemainTime = 1;
				mHandler.sendEmptyMessage(1000);
			}
		});
	}
}
