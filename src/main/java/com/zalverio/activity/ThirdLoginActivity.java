/*
 * Shows a screen after a third-party social sign-in, naming the network the user came from and
 * their nickname, and offering two ways forward: binding to an existing account or completing
 * account info. The user bean and network type arrive as intent extras. They are read in onCreate
 * before the views use them, then passed on unchanged to whichever follow-up screen is chosen.
 * Both follow-ups are started for a result, and an OK result from either closes this screen with
 * OK too, so the caller sees one success signal.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.UserBean;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class ThirdLoginActivity extends BaseActivity {

	private static final String TAG = "ThirdLoginActivity";
	/**
	 * Request codes tell onActivityResult which follow-up screen returned; the two values only
	 * need to differ.
	 */
	private static final int REQUEST_CODE_PERFECT_INFO = 1023;
	private static final int REQUEST_CODE_BIND_USER = 1025;
	private UserBean mCurrentUser;
	private String mCurrentSNSType;

	@ViewInject(R.id.nbv_act_third_login)
	private NavigationBarView nbv;
	@ViewInject(R.id.tv_act_third_login_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_act_third_login_tip)
	private TextView tv_tip;
	@ViewInject(R.id.tv_act_third_login_bind_user)
	private TextView tv_bind_account;
	@ViewInject(R.id.tv_act_third_login_perfect_account_info)
	private TextView tv_perfect_account_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the layout must be set before injection fills the annotated fields,
		// and initData must run before initViews, which reads the user and network type.
		super.onCreate(savedInstanceState);

		//set view content
		setContentView(R.layout.act_third_login);

		//inject view
		ViewUtils.inject(this);

		//initialize data
		initData();

		//initialize views
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking under TAG covers the time this screen is visible; onPause ends it.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//finish
		if(requestCode == REQUEST_CODE_PERFECT_INFO){
			// Results other than RESULT_OK, such as the user backing out of a follow-up, leave
			// this screen open so the other option can still be tried.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}else if(requestCode == REQUEST_CODE_BIND_USER){
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * initialize data
	 */
	private void initData() {
		// Both extras are required, because initViews calls methods on the user and on the type
		// string directly.
		mCurrentUser = (UserBean) getIntent().getSerializableExtra("it_user_item");
		mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
	}

	/**
	 * initialize views
	 */
	private void initViews() {
		// The navigation bar's left button finishes without calling setResult, so the caller gets
		// the default canceled result.
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Maps the network type to a display name inserted into the tip text. "wechat" and
		// "wechat_open" share one label, and an unknown type fills the placeholder with an empty
		// string.
		if (mCurrentSNSType.equals("qq")) {
			tv_tip.setText(getString(R.string.act_third_login_4, getString(R.string.sns_type_qq)));
		}else if(mCurrentSNSType.equals("wechat") || mCurrentSNSType.equals("wechat_open")){
			tv_tip.setText(getString(R.string.act_third_login_4, getString(R.string.sns_type_wechat)));
		}else if(mCurrentSNSType.equals("weibo")){
			tv_tip.setText(getString(R.string.act_third_login_4, getString(R.string.sns_type_weibo)));
		}else{
			tv_tip.setText(getString(R.string.act_third_login_4, ""));
		}
		tv_nickname.setText(getString(R.string.act_third_login_1, mCurrentUser.getUser_name()));

	}


	@OnClick({R.id.tv_act_third_login_bind_user, R.id.tv_act_third_login_perfect_account_info})
	private void click(View v) {
		Intent it;
		switch (v.getId()) {
			// Both buttons pass the same user and type extras, under the keys this screen reads,
			// so the follow-up screens receive the data exactly as it arrived here.
			case R.id.tv_act_third_login_bind_user:
				it = new Intent(ThirdLoginActivity.this, BindUserActivity.class);
				it.putExtra("it_user_item", mCurrentUser);
				it.putExtra("it_sns_type", mCurrentSNSType);
				startActivityForResult(it, REQUEST_CODE_BIND_USER);
				break;
			case R.id.tv_act_third_login_perfect_account_info:
				it = new Intent(ThirdLoginActivity.this, PerfectUserInfoActivity.class);
				it.putExtra("it_user_item", mCurrentUser);
				it.putExtra("it_sns_type", mCurrentSNSType);
				startActivityForResult(it, REQUEST_CODE_PERFECT_INFO);
				break;
		}
	}


}
