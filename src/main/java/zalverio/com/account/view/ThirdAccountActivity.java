/*
 * Shows the avatar and nickname of a social-login account and offers two next steps. One binds the
 * account to an existing user in BindUserActivity; the other starts the phone flow in
 * PhoneActivity with the FROM_PERFECT_USER_INFO source. Both child screens receive the same user
 * object and SNS type. When either returns RESULT_OK, this screen passes RESULT_OK to its own
 * caller and closes. There is no presenter, because onSetPresent returns null.
 */
package zalverio.com.account.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.RoundImageView;

import zalverio.com.account.R;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.info.NetWorkUtils;

import java.util.ArrayList;

public class ThirdAccountActivity extends HBaseActivity {
    private static final String TAG = "ThirdAccountActivity";
    NavigationBarView mNbv;
    private RoundImageView mRiv_icon;
    TextView mTv_nickname;
    TextView mBindUser;
    TextView mPerfect_account_info;
    /**
     * Must be supplied as the "it_user_item" extra, because bindEvent reads it without a null
     * check.
     */
    User mCurrentUser;
    private String mCurrentSNSType;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_third_account;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mRiv_icon = (RoundImageView) findViewById(R.id.riv_icon);
        mTv_nickname = (TextView) findViewById(R.id.tv_act_third_login_nickname);
        mBindUser = (TextView) findViewById(R.id.tv_act_third_login_bind_user);
        mPerfect_account_info = (TextView) findViewById(R.id.tv_act_third_login_perfect_account_info);

    }

    @Override
    public void initData() {
        mCurrentUser = (User) getIntent().getSerializableExtra("it_user_item");//第三方的账户信息
        mCurrentSNSType = getIntent().getStringExtra("it_sns_type");//第三方登录类型
    }

    @Override
    public boolean checkHttp() {
        // Shows a no-network alert and returns false when the device is offline.
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(ThirdAccountActivity.this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void bindEvent() {
        mBindUser.setOnClickListener(this);
        mPerfect_account_info.setOnClickListener(this);
        //对第三方的信息分别进行本地显示
        ImageLoadUtils.loadImage(mCurrentUser.getAvatar(), mRiv_icon, R.drawable.shape_icon_default);
        // A null or empty user name shows as an empty nickname.
        mTv_nickname.setText(TextUtils.isEmpty(mCurrentUser.getUser_name()) ? "" : mCurrentUser.getUser_name() + "");
        //顶部导航栏设置
        NavigationBarView.OptionsButtonLeft optionsButtonLeft = new NavigationBarView.OptionsButtonLeft(R.mipmap.account_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ArrayList<NavigationBarView.OptionsButtonLeft> left = new ArrayList<>();
        left.add(optionsButtonLeft);
        mNbv.addLeftCustomViewOnActionBar(left);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_act_third_login_bind_user) {
            onBindUserClick();
        } else if (id == R.id.tv_act_third_login_perfect_account_info) {
            onPerfectAccountInfoClick();
        }
    }

    private void onBindUserClick() {
        Intent it = new Intent(this, BindUserActivity.class);
        it.putExtra("it_user_item", mCurrentUser);
        it.putExtra("it_sns_type", mCurrentSNSType);
        // The request code tells onActivityResult which child screen finished.
        startActivityForResult(it, Common.REQ_CODE_BIND_USER);
    }

    private void onPerfectAccountInfoClick() {
        Intent it = new Intent(this, PhoneActivity.class);
        it.putExtra("it_user_item", mCurrentUser);
        // Passes the same source flag that SetPwdActivity switches on to choose its binding
        // branch.
        it.putExtra("it_from_where", Common.FROM_PERFECT_USER_INFO);
        it.putExtra("it_sns_type", mCurrentSNSType);
        startActivityForResult(it, Common.REQ_CODE_PERFECT_USER_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from a known request closes this screen; a cancelled child leaves the
        // user here to pick again.
        if (requestCode == Common.REQ_CODE_PERFECT_USER_INFO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == Common.REQ_CODE_BIND_USER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String setReportPagerName() {
        // Uses the class tag as the reported page name.
        return TAG;
    }

    @Override
    public BasePresenter onSetPresent() {
        // Returns null because this screen sends no requests of its own.
        return null;
    }
}
