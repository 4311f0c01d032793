/*
 * Links a social-network sign-in to an existing account using a typed username and password. The
 * intent supplies the user and the network type, and a shared text watcher enables confirm only
 * while both fields hold text. A confirm click runs checkValidate, which either shows one error
 * line or lets bind() post the credentials. A status below 300 stores the returned user id, token
 * and expiry, returns the network type with RESULT_OK and closes the screen; any other status or a
 * transport failure only shows a toast.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 绑定用户
 *
 */
public class BindUserActivity extends BaseActivity {

	private static final String TAG = "BindUserActivity";

	@ViewInject(R.id.nbv_act_bind_user)
	private NavigationBarView nbv;

	@ViewInject(R.id.ll_act_bind_user_error_msg)
	private LinearLayout ll_error_msg;

	@ViewInject(R.id.tv_act_bind_user_error_msg)
	private TextView tv_error_msg;

	@ViewInject(R.id.et_act_bind_user_username)
	private EditText et_username;

	@ViewInject(R.id.et_act_bind_user_password)
	private EditText et_password;

	@ViewInject(R.id.tv_act_bind_user_confirm)
	private TextView tv_confirm;

	private UserBean mCurrentUser;
	private String mCurrentSNSType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_bind_user);
		ViewUtils.inject(this);

		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page timing starts here and is ended in onPause, so each visible period is reported as
		// one page view.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// Neither extra is checked: if the caller omits the user, bind() throws when it reads the
		// user id.
		mCurrentUser = (UserBean) getIntent().getSerializableExtra("it_user_item");
		mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
	}

	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A single watcher on both fields means an edit to either one re-checks both, so confirm
		// tracks the pair together.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Confirm is enabled only when both fields are non-empty. Edits to either field run
				// this check.
				if (et_username.getText().toString().length() > 0) {
					if (et_password.getText().toString().length() > 0) {
						tv_confirm.setEnabled(true);
					} else {
						tv_confirm.setEnabled(false);
					}
				} else {
					tv_confirm.setEnabled(false);
				}
			}
		};
		et_username.addTextChangedListener(watcher);
		et_password.addTextChangedListener(watcher);
	}

	@OnClick(R.id.tv_act_bind_user_confirm)
	private void click(View v) {
		// Only the confirm id is handled; any other view id falls through and does nothing.
		switch (v.getId()) {
			case R.id.tv_act_bind_user_confirm:
				if (checkValidate()) {
					bind();
				}
				break;
		}
	}

	/**
	 * 绑定第三方账号
	 */
	private void bind() {
		// The user id, email and avatar come from the intent's user, while the name and password
		// come from the fields as typed, untrimmed.
		CommonURL.bindThirdAccount("bindonly", mCurrentUser.getUser_id(), mCurrentSNSType, "user_name", et_username.getText().toString(),
				et_password.getText().toString(), null, mCurrentUser.getEmail(), mCurrentUser.getAvatar(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson;
						// Any status from 0 to 299 counts as success; for example, 200 stores the
						// session and 400 is parsed as a failure body.
						if (responseInfo.statusCode < 300) {
							gson = new Gson();
							String result = responseInfo.result;
							RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
							}.getType());

							// The expiry is saved as text through String.valueOf, so readers of
							// sp_expire must parse it back.
							setData("sp_user_id", returnData.getUser_id());
							setData("sp_token", returnData.getToken());
							setData("sp_expire", String.valueOf(returnData.getExpire()));

							Intent intent = new Intent();
							intent.putExtra("it_sns_type", mCurrentSNSType);
							setResult(RESULT_OK, intent);

							finish();
							Toast.makeText(BindUserActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
						} else {
							gson = new Gson();
							String result = responseInfo.result;
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							// If the failure body parses to null, an empty toast is shown instead
							// of throwing.
							Toast.makeText(BindUserActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BindUserActivity.this, msg != null ? msg : "", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 校验
	 */
	private boolean checkValidate() {
		boolean result = true;

		// The username passes if any one of the three formats accepts it, and the password is
		// checked only after that, so just one message appears at a time.
		if (!checkUsername() && !checkEmailValidate() && !checkPhoneNumberValidate()) {
			ll_error_msg.setVisibility(LinearLayout.VISIBLE);
			tv_error_msg.setText(R.string.please_input_username_1);
			result = false;
		} else if (et_password.getText().toString().contains(" ") || et_password.getText().toString().length() < 6 || et_password.getText().toString().length() > 22) {
			ll_error_msg.setVisibility(LinearLayout.VISIBLE);
			tv_error_msg.setText(R.string.login_error_msg_3);
			result = false;
		} else {
			// INVISIBLE keeps the error row's space, so the layout does not shift when errors come
			// and go.
			ll_error_msg.setVisibility(LinearLayout.INVISIBLE);
		}

		return result;
	}

	/**
	 * 判断用户名格式
	 */
	private boolean checkUsername() {
		// Pattern.matches needs the whole text to match, so text made only of whitespace matches
		// the first alternative and is rejected.
		return !Pattern.matches("^\\s*$|^c:\\\\con\\\\con$|[%,\\'\\*\\\"\\s\\t\\<\\>\\&\\\\]", et_username.getText().toString());
	}

	/**
	 * 判断邮箱格式
	 */
	private boolean checkEmailValidate() {
		// A local part of letters, digits and _ . - + comes first, then @, one or more dot-ended
		// domain labels, and a final block of 2 to 4 letters or digits.
		return Pattern.matches("^([a-zA-Z0-9_\\.\\-\\+])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$", et_username.getText().toString());
	}

	/**
	 * 判断手机号格式
	 */
	private boolean checkPhoneNumberValidate() {
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		return Pattern.matches("^1[34578]\\d{9}$", et_username.getText().toString());
	}

}
