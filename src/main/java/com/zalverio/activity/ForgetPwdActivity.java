/*
 * Lets the user set a new password for the mobile number passed in the intent extra "it_mobile".
 * The confirm button is enabled only while the password field is non-empty. A click first checks
 * the length: a bad value shows the error row, a good one sends the reset request. A status below
 * 300 shows a success toast and finishes with RESULT_OK; any other status shows the server's
 * failure message.
 */
package com.zalverio.activity;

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

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

	private static final String TAG = "ForgetPwdActivity";
	@ViewInject(R.id.nbv_act_forget_pwd)
	private NavigationBarView nbv;
	@ViewInject(R.id.et_act_forget_pwd_new_pwd)
	private EditText et_new_pwd;
	@ViewInject(R.id.ll_act_forget_pwd_error_msg)
	private LinearLayout ll_error_msg;
	@ViewInject(R.id.tv_act_forget_pwd_error_msg)
	private TextView tv_error_msg;
	@ViewInject(R.id.tv_act_forget_pwd_confirm)
	private TextView tv_cofirm;
	
	/**
	 * Read once in initData from the launching intent; it is null if the extra is absent and is
	 * passed unchanged to the reset request.
	 */
	private String mCurrentMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd);	
		ViewUtils.inject(this);
		
		initData();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause, so analytics records time spent
		// on this screen under TAG.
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
		mCurrentMobile = getIntent().getStringExtra("it_mobile");
	}
	
	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		et_new_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This only gates on emptiness, so a 1–5 character password enables the button but
				// is still rejected by checkValidate on click.
				if(s.length() > 0)
					tv_cofirm.setEnabled(true);
				else
					tv_cofirm.setEnabled(false);
			}
		});
	}
	
	/**
	 * 
	 * @return void  单击事件
	 */
	@OnClick({R.id.tv_act_forget_pwd_confirm})
	private void click(View v){
		switch (v.getId()) {
		case R.id.tv_act_forget_pwd_confirm:
			
			if(checkValidate()){
				// INVISIBLE rather than GONE keeps the error row's space, so the layout does not
				// jump between attempts.
				ll_error_msg.setVisibility(View.INVISIBLE);
				
				modifyPwd();
			}else{
				// The text shown here was set by checkValidate during the same click.
				ll_error_msg.setVisibility(View.VISIBLE);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * @return void  重置密码
	 */
	private void modifyPwd() {
		
		CommonURL.resetPassword(mCurrentMobile, et_new_pwd.getText().toString(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				int statuscode = response.statusCode;// 返回码
				// Any status below 300 counts as success, for example 200 or 204.
				if (statuscode < 300) {
					
					Toast.makeText(ForgetPwdActivity.this, R.string.reset_pwd_success, Toast.LENGTH_SHORT).show();
					
					// RESULT_OK tells the caller the reset went through before this screen closes.
					setResult(RESULT_OK);
					finish();

				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result,
							new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
					
					// Gson returns null for an empty body, so in that case the toast is empty
					// instead of throwing.
					Toast.makeText(ForgetPwdActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ForgetPwdActivity.this, msg != null ? msg : "", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 
	 * @return boolean  校验
	 */
	private boolean checkValidate() {
		boolean validate = true;
		// Bounds are inclusive: a 5-character password fails, while 6 through 24 characters pass,
		// and 25 fails.
		if (et_new_pwd.getText().length() < 6 || et_new_pwd.getText().length() > 24) {
			validate = false;
			tv_error_msg.setText(R.string.modify_pwd_failure_7);
		}
		
		return validate;
	}
}
