/*
 * Collects a password for a mobile number passed in by the calling screen and registers the
 * account. The number is read once from the intent extra "it_mobile", and two listeners keep the
 * register button enabled only while the password passes its check and the agreement flag is set.
 * A tap on the button posts the number and password through CommonURL. A status below 300 stores
 * the returned user id, token and expiry and finishes with RESULT_OK; any other status shows the
 * server's message.
 */
package com.zalverio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.http.CommonURL;
import com.zalverio.widget.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity
{
	private static final String TAG = "RegisterActivity";

	@ViewInject(R.id.nbv_act_register)
	private NavigationBarView nbv;
	@ViewInject(R.id.cb_act_register)
	private CheckBox cb_proxy;
	@ViewInject(R.id.tv_act_register_register)
	private TextView tv_register;
	@ViewInject(R.id.et_act_register)
	private EditText et_password;
	@ViewInject(R.id.tv_act_register_proxy)
	private TextView tv_proxy;
	@ViewInject(R.id.ll_act_register_error_msg)
	private LinearLayout ll_error_msg;
	@ViewInject(R.id.tv_act_register_error_msg)
	private TextView tv_error_msg;

	/**
	 * Set by the password watcher. Both listeners read it together with isAcceptedProxy, so the
	 * button state is the same whichever of the two changed last.
	 */
	private boolean isPasswordValidate = false;
	/**
	 * Starts true, so a valid password alone enables the button until the checkbox listener first
	 * fires and overwrites this flag.
	 */
	private boolean isAcceptedProxy = true;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		// Fills the @ViewInject fields and binds the @OnClick method; it must run after
		// setContentView and before initViews uses those fields.
		ViewUtils.inject(this);
		initData();
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page start and end are paired on TAG across onResume and onPause, so the analytics page
		// time covers only the visible period.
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

	private void initData()
	{
		mMobile = getIntent().getStringExtra("it_mobile");
	}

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

		et_password.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Rejects any space and any length outside 6 to 22: "abc123" (6 characters)
				// passes, "abc 123" fails on the space, and a 23-character text fails on length.
				// The valid branch only sets the flag and leaves the error row as it is.
				if (et_password.getText().toString().contains(" ") || et_password.getText().toString().length() < 6 || et_password.getText().toString().length() > 22)
				{
					ll_error_msg.setVisibility(View.VISIBLE);
					tv_error_msg.setText(R.string.login_error_msg_3);
					isPasswordValidate = false;
				} else
				{
					isPasswordValidate = true;
				}

				// The button is enabled only when both flags are true; an invalid password
				// disables it whatever the checkbox holds.
				if (isPasswordValidate)
				{
					if (isAcceptedProxy)
					{
						tv_register.setEnabled(true);
					} else
					{
						tv_register.setEnabled(false);
					}
				} else
				{
					tv_register.setEnabled(false);
				}
			}
		});

		cb_proxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Stored first, so the password watcher sees the latest choice on its next run.
				isAcceptedProxy = isChecked;
				if (isChecked)
				{
					if (isPasswordValidate)
					{
						tv_register.setEnabled(true);
					} else
					{
						tv_register.setEnabled(false);
					}
				} else
				{
					tv_register.setEnabled(false);
				}
			}
		});
	}

	@OnClick({ R.id.tv_act_register_register })
	private void click(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_act_register_register:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法说明:发起注册请求
	 */
	private void register()
	{
		// The mobile number from the intent is passed as both the first and the third argument,
		// and is null here if the extra was absent.
		CommonURL.register(mMobile, et_password.getText().toString(), mMobile, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				// Any status below 300 is parsed as a login response; every other status is parsed
				// as a failure body.
				if (response.statusCode < 300)
				{
					String result = response.result;
					Gson gson = new Gson();

					RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>()
					{
					}.getType());

					// Stores the session under the same keys that SettingActivity reads back; the
					// expiry number is saved as a string.
					setData("sp_user_id", returnData.getUser_id());
					setData("sp_token", returnData.getToken());
					setData("sp_expire", String.valueOf(returnData.getExpire()));
					
					setResult(RESULT_OK);
					finish();
					Toast.makeText(RegisterActivity.this,
							getString(R.string.login_success), Toast.LENGTH_SHORT)
							.show();
				} else
				{
					String result = response.result;
					Gson gson = new Gson();

					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>()
					{
					}.getType());

					// A body that parses to null gives an empty toast instead of a null message.
					Toast.makeText(RegisterActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		});
	}
}
