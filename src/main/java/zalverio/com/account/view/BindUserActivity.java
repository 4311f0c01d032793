/*
 * Collects an account identifier and password, then hands them to the presenter together with the
 * user object and SNS type read from the intent. The presenter drives the screen through
 * callbacks: the loading dialog opens and closes around the request, and success returns a result
 * and finishes. An account that is not yet activated leads to a reused dialog. From there an
 * activation SMS is sent, and success opens VerifyActivity with the entered number. The two fields
 * filled in initData are read later by onClick and getUserInfoSuccess.
 */
package zalverio.com.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.account.R;
import zalverio.com.account.contract.BindUserContract;
import zalverio.com.account.presenter.BindUserPresenter;
import zalverio.com.account.utils.SMS_Presenter;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.cipher.MD5utils;

/**
 * Links a third-party login, passed in the intent, to an existing account given by user name,
 * email or phone plus a password. On success it returns RESULT_OK with the same it_sns_type.
 */
public class BindUserActivity extends HBaseActivity<BindUserContract.Presenter> implements BindUserContract.View {

	private NavigationBarView mNbv;
	private ClearEditText mEt_username;
	private ClearEditText mEt_password;
	private TextView mTv_confirm;
	private AlertDialog mActiveDialog;
	private User mCurrentUser;
	private String mCurrentSNSType;

	@Override
	public int onSetLayoutId() {
		return R.layout.act_bind_user;
	}

	@Override
	public BindUserContract.Presenter onSetPresent() {
		return new BindUserPresenter(this);
	}

	@Override
	protected String setReportPagerName() {
		return "account.bindZalverio";
	}

	@Override
	public void initView() {
		mNbv = (NavigationBarView) findViewById(R.id.nbv_act_bind_user);
		mEt_username = (ClearEditText) findViewById(R.id.et_act_bind_user_username);
		mEt_password = (ClearEditText) findViewById(R.id.et_act_bind_user_password);
		mTv_confirm = (TextView) findViewById(R.id.tv_act_bind_user_confirm);
	}

	@Override
	public void initData() {
		// getSerializableExtra returns null when the extra is absent, and that null is passed to
		// the presenter unchanged.
		mCurrentUser = (User) getIntent().getSerializableExtra("it_user_item");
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
		// Confirm is enabled only when both fields are non-empty. This check runs on edits to
		// either field.
		SimpleTextWatcher watcher = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mEt_username.getText().toString().length() > 0) {
					mTv_confirm.setEnabled(mEt_password.getText().toString().length() > 0);
				} else {
					mTv_confirm.setEnabled(false);
				}
			}
		};
		mEt_username.addTextChangedListener(watcher);
		mEt_password.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_act_bind_user_confirm) {
			// Only the identifier is trimmed. Spaces in the password are sent exactly as typed.
			presenter.onConfirmClick(mCurrentUser, mEt_username.getText().toString().trim(), mEt_password.getText().toString(), mCurrentSNSType);
		}
	}

	@Override
	public void showloginDialog() {
		showLoadingDialog(getString(R.string.is_binding));
	}

	@Override
	public void dismissMessage() {
		hideLoadingDialog();
	}

	@Override
	public void getUserInfoSuccess(User response) {
		Intent intent = new Intent();
		// The result echoes the SNS type received in the intent, so it is null if the caller sent
		// none.
		intent.putExtra("it_sns_type", mCurrentSNSType);
		setResult(RESULT_OK, intent);
		// The loading dialog is closed before finish so it does not outlive the activity.
		dismissMessage();
		finish();
	}

	@Override
	public void getUserInfoFail(Exception e) {
		// A failure only closes the loading dialog. No message is shown from here.
		dismissMessage();
	}

	/**
	 * The phone number belongs to an account that is not activated yet: the activation SMS is sent
	 * once the user agrees.
	 */
	@Override
	public void toAcitvieAccount() {
		// The dialog is built on the first call only. Later calls, including those through
		// loginFailToActive, show the same non-cancelable instance.
		if (mActiveDialog == null) {
			mActiveDialog = DialogManager.getInstance().createAlertDialog(this, getString(R.string.please_active_your_account), getString(R.string.active), "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If checkHttp returns false, no SMS request is made.
					if (checkHttp()) {
						// The identifier field is reused as the mobile number, with the country
						// code fixed at 86. The check value is the MD5 of the salt, the mobile and
						// the salt again, in that order.
						String mobile = mEt_username.getText().toString().trim();
						presenter.sendSMS(new SendSMSParams(mobile, 86, "activate_account",
								MD5utils.getMD5Code(SMS_Presenter.VERIFY_CODE_SALT + mobile + SMS_Presenter.VERIFY_CODE_SALT)));
					}
				}
			}).setCancelable(false);
		}
		mActiveDialog.show();
	}

	@Override
	public void loginFailToActive() {
		toAcitvieAccount();
	}

	@Override
	public void sendSMSSuccess(SendSMS response) {
		Bundle bundle = new Bundle();
		// This is the same trimmed text the SMS was sent to, so VerifyActivity receives that
		// number.
		bundle.putString("it_mobile", mEt_username.getText().toString().trim());
		bundle.putInt("it_from_where", Common.FROM_ACTIVE_ACCOUNT);
		turnToAct(VerifyActivity.class, bundle);
	}

	@Override
	public void sendSMSFail(Exception e) {
	}
}
