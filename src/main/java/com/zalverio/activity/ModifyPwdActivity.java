/*
 * Lets the signed-in user change their password. checkValidate checks the three text fields
 * locally and returns a code. click maps codes 1 to 8 to error strings; on 0 it calls modifyPwd,
 * which sends the current and new password with the stored user id and token. A status below 300
 * closes the screen with a success toast; any other status has its body parsed as RESPONSE_FAILURE
 * and that message toasted. Page time is reported to the analytics SDK under TAG between onResume
 * and onPause.
 */
package com.zalverio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {
	@ViewInject(R.id.nbv_act_modify_pwd)
	private NavigationBarView nbv;

	@ViewInject(R.id.et_act_modify_pwd_current)
	private EditText et_current;

	@ViewInject(R.id.et_act_modify_pwd_new)
	private EditText et_new;

	@ViewInject(R.id.et_act_modify_pwd_renew)
	private EditText et_renew;

	@ViewInject(R.id.tv_act_modify_pwd_save)
	private TextView tv_save;

	@ViewInject(R.id.ll_act_modify_pwd_error_msg)
	private LinearLayout ll_error_msg;

	@ViewInject(R.id.tv_act_modify_pwd_error_msg)
	private TextView tv_error_msg;

	/**
	 * Read once in initData through getData under the keys sp_user_id and sp_token; both are sent
	 * with every password request.
	 */
	private String mCurrentUserId;
	private String mCurrentToken;
	private static final String TAG = "ModifyPwdActivity";// UMeng Analytics
															// Tag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_pwd);
		// Injection must follow setContentView so the annotated fields resolve against this
		// layout, and must come before initViews uses them.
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
	}

	private void initViews() {
		nbv.setLeftListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});

		et_current.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Only the current-password field drives the save button; typing in the new or confirm
			// fields never changes its enabled state.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					tv_save.setEnabled(true);
				} else {
					tv_save.setEnabled(false);
				}
			}
		});
	}

	@OnClick({ R.id.tv_act_modify_pwd_save })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_modify_pwd_save:
			// Code 0 hides any error left from an earlier tap and sends the request; codes 1 to 8
			// show the matching modify_pwd_failure string, and other values do nothing.
			switch (checkValidate()) {
			case 0:
				ll_error_msg.setVisibility(View.INVISIBLE);
				modifyPwd();
				break;
			case 1:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_1);
				break;
			case 2:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_2);
				break;
			case 3:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_3);
				break;
			case 4:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_4);
				break;
			case 5:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_5);
				break;
			case 6:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_6);
				break;
			case 7:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_7);
				break;
			case 8:
				ll_error_msg.setVisibility(View.VISIBLE);
				tv_error_msg.setText(R.string.modify_pwd_failure_8);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求修改密码
	 */
	private void modifyPwd() {

		CommonURL.modifyPassword(mCurrentUserId, mCurrentToken, et_current
				.getText().toString(), et_new.getText().toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ModifyPwdActivity.this,
								msg != null ? msg : "",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Any status below 300 counts as success; the error branch handles the
						// rest of the responses that reach onSuccess.
						if (response.statusCode < 300) {
							ModifyPwdActivity.this.finish();

							Toast.makeText(ModifyPwdActivity.this,
									R.string.modify_pwd_success,
									Toast.LENGTH_SHORT).show();
						} else {
							String result = response.result;
							Gson gson = new Gson();
							// The error body is decoded into RESPONSE_FAILURE; if decoding yields
							// null, an empty toast is shown instead of dereferencing it.
							RESPONSE_FAILURE returnData = gson
									.fromJson(
											result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
							Toast.makeText(
									ModifyPwdActivity.this,
									returnData != null ? returnData
											.getMessage() : "",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 检查输入的合法性
	 */
	private int checkValidate() {
		int result = 0;

		// Checks run in a fixed order and the first failure wins: empty fields give 1 to 3, spaces
		// in current, new or confirm give 6 to 8, current equal to new gives 4, new differing from
		// confirm gives 5, and lengths are checked last.
		if (TextUtils.isEmpty(et_current.getText().toString())) {
			result = 1;
		} else if (TextUtils.isEmpty(et_new.getText().toString())) {
			result = 2;
		} else if (TextUtils.isEmpty(et_renew.getText().toString())) {
			result = 3;
		} else if (et_current.getText().toString().contains(" ")) {
			result = 6;
		} else if (et_new.getText().toString().contains(" ")) {
			result = 7;
		} else if (et_renew.getText().toString().contains(" ")) {
			result = 8;
		} else {
			if (et_current.getText().toString()
					.equals(et_new.getText().toString())) {
				result = 4;
			} else {
				if (!et_new.getText().toString()
						.equals(et_renew.getText().toString())) {
					result = 5;
				} else {
					// Each password must be 6 to 22 characters, and a bad length reuses the space
					// code for that field (6 current, 7 new, 8 confirm). For example, current
					// "abc12" with new and confirm both "abcdef" passes every earlier check, fails
					// here on length 5, and returns 6.
					if (et_current.getText().toString().length() >= 6
							&& et_current.getText().toString().length() <= 22) {
						if (et_new.getText().toString().length() >= 6
								&& et_new.getText().toString().length() <= 22) {
							if (et_renew.getText().toString().length() < 6
									|| et_renew.getText().toString().length() > 22) {
								result = 8;
							}
						} else {
							result = 7;
						}
					} else {
						result = 6;
					}
				}
			}
		}
		return result;
	}
}
