/*
 * Gives a user who signed in through a third-party service two choices: bind an existing account
 * in BindUserActivity, or complete account details in PhoneActivity with flow code 2007. The user
 * item and SNS type from the launching intent are passed on to whichever screen opens. A RESULT_OK
 * from either child is passed back to this activity's caller before it finishes.
 */
package com.zalverio.ui.account.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.module.base.BaseActivity;
import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ThirdAccountActivity extends BaseActivity{
    /**
     * Page name passed to analytics in initView.
     */
    private static final String TAG = "ThirdAccountActivity";
    private NavigationBarView mNbv;
    private TextView mTv_nickname;
    private TextView mBindUser;
    private TextView mPerfect_account_info;
    private UserInfo mCurrentUser;
    private String mCurrentSNSType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_third_account);
    }

    @Override
    public void initData() {
        mCurrentUser = (UserInfo) getIntent().getSerializableExtra("it_user_item");
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");
    }

    @Override
    public void initView() {
        setMobClickAgentPager(TAG);
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_third_login);
        mTv_nickname = (TextView) findViewById(R.id.tv_act_third_login_nickname);
        mBindUser = (TextView) findViewById(R.id.tv_act_third_login_bind_user);
        mPerfect_account_info = (TextView) findViewById(R.id.tv_act_third_login_perfect_account_info);
        mBindUser.setOnClickListener(this);
        mPerfect_account_info.setOnClickListener(this);
    }



    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A full-width comma plus the user name is added only when a non-empty name exists;
        // otherwise the string is formatted with an empty argument.
        mTv_nickname.setText(getString(R.string.act_third_login_1, (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getUser_name())) ? "，" + mCurrentUser.getUser_name() : ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_act_third_login_bind_user:
                onBindUserClick();
                break;
            case R.id.tv_act_third_login_perfect_account_info:
                onPerfectAccountInfoClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1021 (complete info) and 1006 (bind) both pass success upward. A cancel or
        // any other result keeps this screen open.
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1006 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 绑定已有账号
     */
    private void onBindUserClick() {
        Intent intent = new Intent(this, BindUserActivity.class);
        intent.putExtra("it_user_item", mCurrentUser);
        intent.putExtra("it_sns_type", mCurrentSNSType);
        // The result comes back in onActivityResult under request code 1006.
        startActivityForResult(intent, 1006);
    }

    /**
     * 完善信息
     */
    private void onPerfectAccountInfoClick() {
        Intent intent = new Intent(this, PhoneActivity.class);
        intent.putExtra("it_user_item", mCurrentUser);
        // 2007 is the flow code that SetPwdActivity treats as completing a third-party account's
        // info.
        intent.putExtra("it_from_where", 2007);
        intent.putExtra("it_sns_type", mCurrentSNSType);
        startActivityForResult(intent, 1021);
    }
}
