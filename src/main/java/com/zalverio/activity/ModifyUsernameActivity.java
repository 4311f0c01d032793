/*
 * Edits the user's nickname. The name from the it_username extra prefills the field, and save is
 * enabled while the text is 1 to 12 characters long. On tap, checkUserName screens the text with a
 * regex before changeUsername sends it as the first argument after user id and token to
 * modifyUserInfo. A rejected name shows please_input_username_1 in the error row. On a status
 * below 300 the sent name goes back as it_username with RESULT_OK and the screen closes; otherwise
 * the server's RESPONSE_FAILURE message is toasted.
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
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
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
 * 修改用户呢称
 */
public class ModifyUsernameActivity extends BaseActivity {
	/**
	 * Page name reported to the analytics SDK in onResume and onPause.
	 */
	private static final String TAG = "ModifyUsernameActivity";

	@ViewInject(R.id.nbv_act_modify_username)
	private NavigationBarView nbv;

	@ViewInject(R.id.et_act_modify_username)
	private EditText et_username;

	@ViewInject(R.id.tv_act_modify_username_save)
	private TextView tv_save;

	@ViewInject(R.id.ll_act_modify_username_error_msg)
	private LinearLayout ll_error_msg;

	@ViewInject(R.id.tv_act_modify_username_error_msg)
	private TextView tv_error_msg;

	private String mCurrentUserId;
	private String mCurrentToken;
	/**
	 * Nickname handed in by the caller; it is null when the starting intent has no it_username
	 * extra.
	 */
	private String mCurrentUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_username);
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

	private void initData() {
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		mCurrentUsername = getIntent().getStringExtra("it_username");
	}

	private void initViews() {
		nbv.setLeftListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyUsernameActivity.this.finish();
			}
		});

		// Prefilled before the watcher is attached, so this text does not change the save button's
		// state.
		et_username.setText(mCurrentUsername);

		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, a 12-character name keeps save enabled, and a 13th character
				// disables it.
				if (s.toString().length() > 0 && s.toString().length() < 13) {
					tv_save.setEnabled(true);
				} else {
					tv_save.setEnabled(false);
				}
			}
		});
	}

	@OnClick({ R.id.tv_act_modify_username_save })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_modify_username_save:
			// The regex screen runs only on tap, after the length rule the watcher enforces.
			if (checkUserName()) {
				changeUsername(et_username.getText().toString());
			} else {
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.please_input_username_1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 检查空格特殊符号
	 */
	private boolean checkUserName() {
		// Matches text that is empty or only whitespace, the exact text c:\con\con, or any one of
		// percent, comma, apostrophe, asterisk, double quote, whitespace, less-than, greater-than,
		// ampersand or backslash. For example, "Tom Lee" matches on its space and "Tom&Co" matches
		// on its ampersand.
		Pattern p = Pattern
				.compile("^\\s*$|^c:\\\\con\\\\con$|[%,\\'\\*\\\"\\s\\t\\<\\>\\&\\\\]");
		Matcher m = p.matcher(et_username.getText().toString());
		// find succeeds on a match anywhere in the text, so one banned character rejects the whole
		// name.
		return !m.find();
	}

	private void changeUsername(final String username) {
		CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, username, null,
				null, null, null, null, null, null, null, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response.statusCode < 300) {
							Intent intent = new Intent();
							// The callback returns the username parameter, which is exactly the
							// text that was sent, not whatever the field holds when the response
							// arrives.
							intent.putExtra("it_username", username);
							setResult(RESULT_OK, intent);

							ModifyUsernameActivity.this.finish();

							Toast.makeText(ModifyUsernameActivity.this,
									R.string.modify_success, Toast.LENGTH_SHORT)
									.show();
						} else {
							String result = response.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson
									.fromJson(
											result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
							Toast.makeText(
									ModifyUsernameActivity.this,
									returnData != null ? returnData
											.getMessage() : "",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
