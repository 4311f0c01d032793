/*
 * Shows the signed-in user's profile (avatar, name, roles, location and signature), fetched from
 * the server with the stored user id and token, and lets each field be edited. Tapping a row
 * either starts another activity for a result, or, for roles, opens a checkbox dialog in place.
 * onActivityResult dispatches on request codes 1004, 1010, 1011 and 1012, and sends avatar and
 * location changes to the server. mUserData is replaced by each successful user-info response and
 * is read by the role dialog and the location picker. mCurrentRole carries the dialog's checkbox
 * picks to its dismiss handler.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_UPLOAD_AVATAR;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {

	/**
	 * Page name reported to the analytics calls in onResume and onPause.
	 */
	private static final String TAG = "UserInfoActivity";
	private String mCurrentUserId;
	private String mCurrentToken;
	/**
	 * Slot 0 holds the parent role code ("1" or "2") and slot 1 the teacher code ("3"); an empty
	 * string means unchosen. Entries start as null, which TextUtils.isEmpty also treats as
	 * unchosen. Being a field, the picks persist between dialog openings.
	 */
	private String[] mCurrentRole = new String[2];
	/**
	 * Stays null until getUserInfo succeeds; the role dialog and the location row check for that
	 * before reading it.
	 */
	private UserBean mUserData;
	/**
	 * Shows the default user icon both while an avatar loads and when loading fails.
	 */
	private BitmapUtils utils;
	/**
	 * Created only just before an avatar upload, and closed through mHandler or directly when the
	 * upload can't start.
	 */
	private ProgressDialog mProgressDialog;

	/** NavigationBarView */
	@ViewInject(R.id.nbv_act_user_info)
	private NavigationBarView nbv;
	/** LinearLayout */
	@ViewInject(R.id.ll_act_user_info_avatar)
	private LinearLayout ll_avatar;
	@ViewInject(R.id.ll_act_user_info_name)
	private LinearLayout ll_name;
	@ViewInject(R.id.ll_act_user_info_role)
	private LinearLayout ll_role;
	@ViewInject(R.id.ll_act_user_info_location)
	private LinearLayout ll_location;
	@ViewInject(R.id.ll_act_user_info_signature)
	private LinearLayout ll_signature;
	/** RoundImageView */
	@ViewInject(R.id.riv_act_user_info)
	private RoundImageView riv_avatar;
	/** TextView */
	@ViewInject(R.id.tv_act_user_info_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_act_user_info_role)
	private TextView tv_role;
	@ViewInject(R.id.tv_act_user_info_location)
	private TextView tv_location;
	@ViewInject(R.id.tv_act_user_info_signature)
	private TextView tv_signature;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		// Must follow setContentView so the @ViewInject fields resolve and the @OnClick method is
		// bound; initData's callback and initViews both use these views.
		ViewUtils.inject(this);
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause.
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
		// Credentials are read through BaseActivity.getData and reused for every later request in
		// this screen.
		this.mCurrentUserId = getData("sp_user_id");
		this.mCurrentToken = getData("sp_token");

		this.utils = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon).configDefaultLoadingImage(R.drawable.default_user_icon);

		CommonURL.getUserInfo(this.mCurrentUserId, this.mCurrentToken, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A status below 300 is parsed as a UserBean; any other status is parsed as a
				// RESPONSE_FAILURE body.
				if (response.statusCode < 300) {
					String result = response.result;
					Gson gson = new Gson();
					mUserData = gson.fromJson(result, new TypeToken<UserBean>() {
					}.getType());
					if (!TextUtils.isEmpty(mUserData.getAvatar())) { // 头像
						utils.display(riv_avatar, mUserData.getAvatar());
					}
					tv_name.setText(mUserData.getUser_name()); // 昵称
					// 角色.
					if (mUserData.getRole() != null) {
						// Joins roles with "、" and no trailing separator, e.g. [A, B, C] gives
						// "A、B、C" and a one-item list gives just "A".
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < mUserData.getRole().size(); i++) {
							sb.append(mUserData.getRole().get(i));
							if (i != mUserData.getRole().size() - 1) {
								sb.append("、");
							}
						}
						tv_role.setText(sb.toString());
					}
					// Province and city are joined by one space here, while the location update in
					// onActivityResult uses two.
					tv_location.setText(mUserData.getProvince() + " " + mUserData.getCity()); // 地區.
					if (!TextUtils.isEmpty(mUserData.getSignature())) { // 个性签名.
						tv_signature.setText(mUserData.getSignature());
					}

				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					// Shows the server's message, or an empty toast if the body parsed to null.
					Toast.makeText(UserInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the startActivityForResult calls in click and popupPicSelector.
		switch (requestCode) {
		case 1004:
			if (resultCode == RESULT_OK && data != null) { // 返回图片路径列表.
				// Only the first returned path is uploaded.
				ArrayList<String> files = data.getStringArrayListExtra("it_bitmap_paths");
				if (files != null && files.size() > 0) {
					// The dialog is shown before the connectivity check, so the else branch below
					// must close it directly.
					mProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_uploading));
					final String filePath = files.get(0); // 圖片路徑.
					if (CheckUtil.checkHttp(UserInfoActivity.this) && !TextUtils.isEmpty(filePath)) {
						CommonURL.uploadUserAvatar(filePath, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {

									// 删除临时文件.
									File file = new File(filePath);
									if (file.exists()) {
										file.delete();
									}

									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_UPLOAD_AVATAR data = gson.fromJson(result, new TypeToken<RESPONSE_UPLOAD_AVATAR>() {
									}.getType());
									if (!TextUtils.isEmpty(data.getAvatar())) {
										utils.display(riv_avatar, data.getAvatar());
									}

									// Every upload outcome sends this message so the progress
									// dialog closes.
									mHandler.sendEmptyMessage(0);

								} else {
									mHandler.sendEmptyMessage(0);
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
									}.getType());
									Toast.makeText(UserInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException exception, String message) {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(UserInfoActivity.this, "onFailure:" + message, Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						mProgressDialog.dismiss();
						Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case 1010:
			if (resultCode == RESULT_OK && data != null) {
				// Only the label changes here; mUserData keeps the previous name.
				String username = data.getStringExtra("it_username");
				tv_name.setText(username);
			}
			break;
		case 1011:
			if (resultCode == RESULT_OK && data != null) {
				String signature = data.getStringExtra("it_signature");
				// As with the name, only the label is updated and mUserData is left as it was.
				tv_signature.setText(signature);
			}
			break;
		case 1012:
			if (resultCode == RESULT_OK && data != null) {
				String province_id = data.getStringExtra("it_province_id");
				String city_id = data.getStringExtra("it_city_id");
				// Only the province and city id arguments are set; the returned user replaces
				// mUserData.
				CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, null, null, null, null, null, province_id, city_id, null, null, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response.statusCode < 300) {
							String result = response.result;
							Gson gson = new Gson();
							mUserData = gson.fromJson(result, new TypeToken<UserBean>() {
							}.getType());
							tv_location.setText(mUserData.getProvince() + "  " + mUserData.getCity());

						} else {
							String result = response.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
							Toast.makeText(UserInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException exception, String message) {
					}
				});
			}
			break;

		}
	}

	private void initViews() {
		// Returning RESULT_OK tells the calling screen the profile may have changed.
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	// 点击事件.
	@OnClick({ R.id.ll_act_user_info_avatar, R.id.ll_act_user_info_name, R.id.ll_act_user_info_role, R.id.ll_act_user_info_location, R.id.ll_act_user_info_signature })
	@SuppressLint("InflateParams")
	private void click(View v) {
		switch (v.getId()) {
		case R.id.ll_act_user_info_avatar: // 头像
			popupPicSelector();
			break;
		case R.id.ll_act_user_info_name: // 用户名
			Intent intent1 = new Intent(UserInfoActivity.this, ModifyUsernameActivity.class);
			// The current label text prefills the editor.
			intent1.putExtra("it_username", tv_name.getText());
			startActivityForResult(intent1, 1010);
			break;
		case R.id.ll_act_user_info_role: // 角色.
			final Dialog dialog1 = new Dialog(this, R.style.dialog);

			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_role, null);
			final CheckBox cb_mother = (CheckBox) dialogView.findViewById(R.id.cb_dialog_role_mother);
			final CheckBox cb_father = (CheckBox) dialogView.findViewById(R.id.cb_dialog_role_father);
			final CheckBox cb_teacher = (CheckBox) dialogView.findViewById(R.id.cb_dialog_role_teacher);

			// Mother and father share slot 0 and exclude each other: checking one unchecks and
			// disables the other, and unchecking re-enables it.
			cb_mother.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mCurrentRole[0] = "1";
						cb_father.setChecked(false);
						cb_father.setEnabled(false);
					} else {
						mCurrentRole[0] = "";
						cb_father.setEnabled(true);
					}
				}
			});
			cb_father.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mCurrentRole[0] = "2";
						cb_mother.setChecked(false);
						cb_mother.setEnabled(false);
					} else {
						mCurrentRole[0] = "";
						cb_mother.setEnabled(true);
					}
				}
			});
			// Teacher uses its own slot, so it can be combined with either parent role.
			cb_teacher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mCurrentRole[1] = "3";
					} else {
						mCurrentRole[1] = "";
					}
				}
			});

			// Roles are matched by their localized display names. Father is tried before mother,
			// so if both appear only father is checked. Each setChecked fires the listeners above,
			// which refills mCurrentRole to match the server data.
			if (mUserData != null && mUserData.getRole() != null) {
				if (mUserData.getRole().contains(getString(R.string.father))) {
					cb_father.setChecked(true);
				} else if (mUserData.getRole().contains(getString(R.string.mother))) {
					cb_mother.setChecked(true);
				}
				if (mUserData.getRole().contains(getString(R.string.teacher))) {
					cb_teacher.setChecked(true);
				}
			}

			// Every dismissal after user info has loaded sends a role update, even when nothing changed. If no box is
			// checked, an empty array is sent.
			dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (mCurrentRole != null && mUserData != null) {
						// Builds the codes from both slots, e.g. father and teacher give ["2",
						// "3"], and teacher alone gives ["3"].
						final ArrayList<String> list = new ArrayList<String>();
						if (!TextUtils.isEmpty(mCurrentRole[0])) {
							list.add(mCurrentRole[0]);
						}
						if (!TextUtils.isEmpty(mCurrentRole[1]) && !list.contains((mCurrentRole[1]))) {
							list.add(mCurrentRole[1]);
						}
						// The roles go in the array argument; all the other profile fields are
						// passed as null.
						CommonURL.modifyUserInfo(mCurrentUserId, mCurrentToken, null, null, null, null, null, null, null, list.toArray(new String[0]), null, null, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									String result = response.result;
									Gson gson = new Gson();
									mUserData = gson.fromJson(result, new TypeToken<UserBean>() {
									}.getType());
									// Same "、" join as in initData, applied to the roles in the
									// server's reply.
									if (mUserData.getRole() != null) {
										StringBuilder sb = new StringBuilder();
										for (int i = 0; i < mUserData.getRole().size(); i++) {
											sb.append(mUserData.getRole().get(i));
											if (i != mUserData.getRole().size() - 1) {
												sb.append("、");
											}
										}
										tv_role.setText(sb.toString());
									}

								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
									}.getType());
									Toast.makeText(UserInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(HttpException exception, String message) {
							}
						});
					}

				}
			});

			// Listeners and the initial checks are set before the dialog is shown, so its
			// dismissal sees the prefilled picks.
			dialog1.setContentView(dialogView);
			dialog1.show();
			break;
		case R.id.ll_act_user_info_location: // 地区
			Intent intent3 = new Intent(UserInfoActivity.this, ModifyProvinceActivity.class);
			// The current names, or null before user info loads, prefill the picker; it returns
			// ids, which case 1012 handles.
			intent3.putExtra("it_province_name", mUserData != null ? mUserData.getProvince() : null);
			intent3.putExtra("it_city_name", mUserData != null ? mUserData.getCity() : null);
			startActivityForResult(intent3, 1012);
			break;
		case R.id.ll_act_user_info_signature: // 个性签名
			Intent intent2 = new Intent(UserInfoActivity.this, ModifySignatureActivity.class);
			intent2.putExtra("it_signature", tv_signature.getText());
			startActivityForResult(intent2, 1011);
			break;
		}
	}

	// 弹出图片选择器.
	private void popupPicSelector() {
		// The selector returns image paths under "it_bitmap_paths", which case 1004 uploads.
		Intent intent = new Intent(this, PicSelectorActivity.class);
		startActivityForResult(intent, 1004);
	}
}
