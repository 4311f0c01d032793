package com.zalverio.ui.account.mvp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.account.mvp.present.BindUserContract;
import com.zalverio.ui.account.mvp.present.imp.BindUserPresenter;
import com.zalverio.utils.CheckRegular;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Links a third-party login, passed in the intent, to an existing account given by user name,
 * email or phone plus a password. On success it returns RESULT_OK with the same it_sns_type.
 */
public class BindUserActivity extends BaseActivity<BindUserContract.Presenter> implements BindUserContract.View {

	private NavigationBarView mNbv;
	private ClearEditText mEt_username;
	private ClearEditText mEt_password;
	private TextView mTv_confirm;
	private ProgressDialog mLoginProgressDialog;
	private UserInfo mCurrentUser;
	private String mCurrentSNSType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_user);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("account.bindZalverio");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("account.bindZalverio");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initView() {
		bindPresenter(new BindUserPresenter(this));
		mNbv = (NavigationBarView) findViewById(R.id.nbv_act_bind_user);
		mEt_username = (ClearEditText) findViewById(R.id.et_act_bind_user_username);
		mEt_password = (ClearEditText) findViewById(R.id.et_act_bind_user_password);
		mTv_confirm = (TextView) findViewById(R.id.tv_act_bind_user_confirm);
	}

	@Override
	public void initData() {
		mCurrentUser = (UserInfo) getIntent().getSerializableExtra("it_user_item");
		mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
	}

	@Override
	public void bindEvent() {
		mTv_confirm.setOnClickListener(this);
		mNbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Confirm is enabled only when both fields are non-empty. This check runs on password
		// edits.
		mEt_password.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mEt_username.getText().toString().length() > 0) {
					mTv_confirm.setEnabled(mEt_password.getText().toString().length() > 0);
				} else {
					mTv_confirm.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_act_bind_user_confirm:
			onConfirmClick();
			break;
		default:
			break;
		}
	}

	private void onConfirmClick() {
		if (checkValidate()) {
			bind();
		}
	}

	private boolean checkValidate() {
		// The input passes if it matches any one of the three accepted forms. If it matches none,
		// a dialog is shown and no request is sent.
		if (!CheckRegular.checkUsername(mEt_username) && !CheckRegular.checkEmailValidate(mEt_username) && !CheckRegular.checkPhoneNumberValidate(mEt_username)) {
			DialogManager.getInstance().createInfoDialog(this, getString(R.string.please_input_username), getString(R.string.confirm), null).show();
			return false;
		}

		return true;

	}

	private void bind() {

		if (mLoginProgressDialog != null) {
			mLoginProgressDialog.show();
		} else {
			mLoginProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_binding));
		}
		if (mCurrentUser != null) {
			String account_type = "";
			// The email form is tested first, then phone, then user name, so input matching
			// several forms is sent with the first matching type. checkValidate has already
			// ensured at least one matches, so account_type is set before the request.
			if (CheckRegular.checkEmailValidate(mEt_username)) {
				account_type = "email";
			} else if (CheckRegular.checkPhoneNumberValidate(mEt_username)) {
				account_type = "mobile_phone";
			} else if (CheckRegular.checkUsername(mEt_username)) {
				account_type = "user_name";
			}
			// With no connection, nothing is sent and only a toast is shown.
			if (CheckUtil.checkHttp()) {
				BindUserParams params = new BindUserParams("bindonly", mCurrentUser.getSns_user_id(), mCurrentSNSType, account_type, mEt_username.getText().toString(), mEt_password.getText().toString(), null, null, mCurrentUser.getAvatar());
				presenter.bindThirdAccount(params);
			} else {
				ToastUtils.shortToast(R.string.check_http_failure);
			}
		} else {
			ToastUtils.shortToast(R.string.bind_third_account_fail);
		}
		dismissMessage();

	}

	@Override
	public void bindUserSuccess(UserEntity result) {


		// A switch on a String throws NullPointerException if the intent carried no it_sns_type.
		// Any other type records no analytics sign-in, but the bind still completes.
		switch (mCurrentSNSType) {
		case "qq":
			MobclickAgent.onProfileSignIn("ayb-android-qq", String.valueOf(result.getUser_id()));
			break;
		case "wechat":
			MobclickAgent.onProfileSignIn("ayb-android-wechat", String.valueOf(result.getUser_id()));
			break;
		case "weibo":
			MobclickAgent.onProfileSignIn("ayb-android-weibo", String.valueOf(result.getUser_id()));
			break;
		default:
			break;
		}
		
		// The user id and token are stored before the result is set and the screen finishes.
		ZalveRioApplication.setUseData(result.getUser_id(), result.getToken());
		Intent intent = new Intent();
		intent.putExtra("it_sns_type", mCurrentSNSType);
		setResult(RESULT_OK, intent);
		dismissMessage();
		ToastUtils.shortToast(R.string.bind_third_account_success);
		finish();
	}

	@Override
	public void bindUserFail(Exception e) {
		// A failure only closes the progress dialog. No message is shown from here.
		dismissMessage();
	}

	public void dismissMessage() {

		if (mLoginProgressDialog != null) {
			mLoginProgressDialog.dismiss();
		}

	}

}
