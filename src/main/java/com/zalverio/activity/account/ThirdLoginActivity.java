/*
 * Choice screen shown after a third-party login: bind that identity to an existing account or
 * create a new one. It reads the profile and platform type from the intent, greets the user by
 * name, and forwards both extras to BindUserActivity (request 1006) or to PhoneNumberActivity
 * (request 1021). When either returns RESULT_OK, this screen reports RESULT_OK to its own caller
 * and closes; other results leave it open.
 */
package com.zalverio.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.base.basesdk.data.response.UserInfo;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.account.view.BindUserActivity;
import zalverio.com.hbase.cons.Common;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_third_login)
public class ThirdLoginActivity extends BaseActivity {

    private static final String TAG="ThirdLoginActivity";
    @ViewInject(R.id.nbv_act_third_login)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.tv_act_third_login_nickname)
    private TextView nicknameText;

    private String snsType;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThirdLoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ThirdLoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes match the startActivityForResult calls below; a cancelled child
        // returns here so the user can choose again.
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1006 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initIntentData() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("it_user_item");
        snsType = getIntent().getStringExtra("it_sns_type");
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For a user name N the text gets "，N", with the comma before the name; a null profile or
        // an empty name gives an empty string.
        nicknameText.setText(getString(R.string.act_third_login_1, (userInfo != null && !TextUtils.isEmpty(userInfo.getUser_name())) ? "，" + userInfo.getUser_name() : ""));
    }

    @Event(R.id.btn_act_third_login_bind)
    private void onBindUserClick(View v) {
        Intent intent = new Intent(ThirdLoginActivity.this, BindUserActivity.class);
        intent.putExtra("it_user_item", userInfo);
        intent.putExtra("it_sns_type", snsType);
        // Started for a result so that a successful bind also closes this screen.
        startActivityForResult(intent, 1006);
    }

    @Event(R.id.btn_act_third_login_create)
    private void onPerfectAccountInfoClick(View v) {
        Intent intent = new Intent(ThirdLoginActivity.this, PhoneNumberActivity.class);
        intent.putExtra("it_user_item", userInfo);
        intent.putExtra("it_from_where", Common.FROM_PERFECT_USER_INFO);
        intent.putExtra("it_sns_type", snsType);
        // Uses a different request code from the bind path; onActivityResult treats both the same
        // way.
        startActivityForResult(intent, 1021);
    }
}
