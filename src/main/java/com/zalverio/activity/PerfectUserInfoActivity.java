/*
 * Collects an email, a username and a password to create an account and bind it to a user who
 * arrived from a third-party sign-in. The user passed in the intent pre-fills the username. On
 * confirm, checkValidate runs the email, username and password checks in that order and shows the
 * first failure; only when all pass does perfectUserInfo send the create-and-bind request. On
 * success the returned user id, token and expiry are stored, the third-party type is returned as
 * the result, and the screen closes.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.widget.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完善用户信息的页面
 * 
 */
public class PerfectUserInfoActivity extends BaseActivity {
	@ViewInject(R.id.nbv_act_perfect_user_info)
	private NavigationBarView nbv;
	@ViewInject(R.id.tv_act_perfect_user_info_confirm)
	private TextView tv_confirm;
	@ViewInject(R.id.et_act_perfect_user_info_email)
	private EditText et_email; // 电子邮箱
	@ViewInject(R.id.et_act_perfect_user_info_username)
	private EditText et_username; // 用户名
	@ViewInject(R.id.et_act_perfect_user_info_password)
	private EditText et_password; // 密码
	@ViewInject(R.id.ll_act_perfect_user_info_error_msg)
	private LinearLayout ll_error_msg; // 错误提示信息
	@ViewInject(R.id.tv_act_perfect_user_info_error_msg)
	private TextView tv_error_msg;

	private static final String TAG = "PerfectUserInfoActivity";

	/**
	 * perfectUserInfo reads its user id and avatar, so the caller must pass it under it_user_item
	 * before the confirm button is used.
	 */
	private UserBean mCurrentUser; // 当前用户信息
	private String mCurrentSNSType; // 用户从第三方软件获得的type

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfect_user_info);
		ViewUtils.inject(this);

		initData();
		initViews();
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

	@OnClick(R.id.tv_act_perfect_user_info_confirm)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_perfect_user_info_confirm: // 完成按钮
			if (checkValidate()) {
				perfectUserInfo();
			}

			break;
		}
	}

	private void initData() {
		this.mCurrentUser = (UserBean) this.getIntent().getSerializableExtra(
				"it_user_item");
		// Sent back unchanged as the result when binding succeeds.
		this.mCurrentSNSType = this.getIntent().getStringExtra("it_sns_type");
	}

	private void initViews() {
		this.nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The username is pre-filled only when a user was passed in; email and password always
		// start empty.
		if (mCurrentUser != null) {
			this.et_username.setText(mCurrentUser.getUser_name());
		}
	}

	/**
	 * 检测用户输入的合法性
	 * 
	 * @return
	 */
	private boolean checkValidate() {
		// Only the first failing check is reported; for example, a bad email together with a short
		// password shows just the email message.
		boolean result = true;
		if (!checkEmailValidate()) {
			this.ll_error_msg.setVisibility(View.VISIBLE);
			this.tv_error_msg.setText(R.string.please_input_correct_email);
			result = false;
		} else if (!checkUserName()) {
			this.ll_error_msg.setVisibility(View.VISIBLE);
			this.tv_error_msg.setText(R.string.please_input_username_1);
			result = false;
		} else if (et_password.getText().toString().contains(" ")
				|| et_password.getText().toString().length() < 6
				|| et_password.getText().toString().length() > 22) {
			// The password must be 6 to 22 characters and contain no spaces: "abc123" passes,
			// while "abc 1234" and "abc12" fail.
			this.ll_error_msg.setVisibility(View.VISIBLE);
			this.tv_error_msg.setText(R.string.login_error_msg_3);
			result = false;
		} else {
			// INVISIBLE rather than GONE keeps the error row's space, so the form does not shift
			// when the message appears or goes away.
			this.ll_error_msg.setVisibility(View.INVISIBLE);
		}

		return result;
	}

	/**
	 * 完善用户信息
	 */
	private void perfectUserInfo() {
		// The email text is sent twice, once as the account value for the "email" kind and once as
		// a separate field; the user id and avatar come from the third-party user.
		CommonURL.bindThirdAccount("create_and_bind", mCurrentUser.getUser_id(), mCurrentSNSType, "email", et_email
				.getText().toString(), et_password.getText().toString(), et_username.getText().toString(), et_email
				.getText().toString(), mCurrentUser.getAvatar(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode < 300) {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
					}.getType());

					// These are the same stored keys the profile screen reads back through getData
					// to decide whether someone is signed in.
					PerfectUserInfoActivity.this.setData("sp_user_id", returnData.getUser_id());
					PerfectUserInfoActivity.this.setData("sp_token", returnData.getToken());
					PerfectUserInfoActivity.this.setData("sp_expire", String.valueOf(returnData.getExpire()));

					Intent intent = new Intent();
					intent.putExtra("it_sns_type", mCurrentSNSType);
					setResult(RESULT_OK, intent);
					finish();

					Toast.makeText(PerfectUserInfoActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(PerfectUserInfoActivity.this, returnData != null ? returnData.getMessage() : "",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String arg1) {

			}
		});
	}

	/**
	 * 检测电子邮箱合法性
	 * 
	 * @return
	 */
	private boolean checkEmailValidate() {
		String emailPatternStr = "^([a-zA-Z0-9_\\.\\-\\+])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern emailPattern = Pattern.compile(emailPatternStr);
		Matcher emailMatcher = emailPattern.matcher(this.et_email.getText().toString());
		return emailMatcher.matches();
	}

	/**
	 * 检测用户名合法性：不能为空白，且不能含有非法字符
	 * 
	 * @return
	 */
	private boolean checkUserName() {
		// find scans the whole name, so the check fails on blank text, on the exact reserved path
		// spelled in the pattern, or on any percent, comma, quote, asterisk, whitespace, angle
		// bracket, ampersand or backslash anywhere in it.
		String userNamePatternStr = "^\\s*$|^c:\\\\con\\\\con$|[%,\\'\\*\\\"\\s\\t\\<\\>\\&\\\\]";
		Pattern userNamePattern = Pattern.compile(userNamePatternStr);
		Matcher userNameMatcher = userNamePattern.matcher(this.et_username.getText().toString());
		return !userNameMatcher.find();
	}
}
