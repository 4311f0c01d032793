/*
 * Edits the user's personal signature. The current text arrives in the it_signature intent extra
 * and prefills the field. The save button stays enabled only while the text is 1 to 30 characters
 * long. Saving sends the text through modifyUserInfo with the stored user id and token. On a
 * status below 300 the text is returned to the caller under the same extra key with RESULT_OK and
 * the screen closes; otherwise the server's RESPONSE_FAILURE message is toasted.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

/**
 * 修改个性签名
 */
public class ModifySignatureActivity extends BaseActivity {
	@ViewInject(R.id.nbv_act_modify_signature)
	private NavigationBarView nbv;

	@ViewInject(R.id.et_act_modify_signature)
	private EditText et_signature;

	@ViewInject(R.id.tv_act_modify_signature_save)
	private TextView tv_save;

	private String mCurrentUserId;
	private String mCurrentToken;
	/**
	 * Signature handed in by the caller; it is null when the starting intent has no it_signature
	 * extra.
	 */
	private String mCurrentSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_signature);
		ViewUtils.inject(this);

		initData();
		initViews();
	}

	private void initData() {
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		mCurrentSignature = getIntent().getStringExtra("it_signature");
	}

	private void initViews() {
		nbv.setLeftListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifySignatureActivity.this.finish();
			}
		});

		// The text is set before the watcher is attached, so this prefill does not run
		// afterTextChanged, and the save button keeps its layout state until the user edits.
		et_signature.setText(mCurrentSignature);

		et_signature.addTextChangedListener(new TextWatcher() {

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
				// For example, a 31-character signature disables save, and so does clearing the
				// field.
				if (s.toString().length() > 0 && s.toString().length() <= 30) {
					tv_save.setEnabled(true);
				} else {
					tv_save.setEnabled(false);
				}
			}
		});
	}

	@OnClick({ R.id.tv_act_modify_signature_save })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_modify_signature_save:
			modifySignature();
			break;

		default:
			break;
		}
	}

	private void modifySignature() {
		// Only the signature argument is filled; every other optional argument goes as null
		// alongside the user id and token.
		CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, null, null,
				null, null, null, null, null, null,
				et_signature.getText().toString(), null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response.statusCode < 300) {
							Intent intent = new Intent();
							// The result re-reads the field and uses the same key the caller used
							// to pass the old signature in, so the caller can read it back
							// directly.
							intent.putExtra("it_signature", et_signature
									.getText().toString());
							setResult(RESULT_OK, intent);

							ModifySignatureActivity.this.finish();

							Toast.makeText(ModifySignatureActivity.this,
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
									ModifySignatureActivity.this,
									returnData != null ? returnData
											.getMessage() : "",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
