/*
 * Edits the user's name and hands the result to the rest of the app through EventBus. initData
 * reads the current name from the "it_username" extra, and bindEvent shows it with all text
 * selected. The right button first checks that the length is between 1 and 32. A valid name is
 * posted as an AccountEvent named "modify_user_name", with the text in its bundle under that key,
 * and the screen closes. An invalid one opens an info dialog with a confirm button, and the screen
 * stays open.
 */
package com.zalverio.ui.mine.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import com.zalverio.widget.NavigationBarView;
import zalverio.com.baseui.dialog.DialogManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改用户名界面
 */
public class ModifyUsernameActivity extends BaseActivity {

    private static final String TAG = "ModifyUsernameActivity";
    @BindView(R.id.nbv_act_modify_username)
    NavigationBarView nbv;
    @BindView(R.id.et_act_modify_username)
    EditText et_username;

    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Null when no extra was passed, leaving the field empty.
     */
    private String mCurrentUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_username);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();

        mCurrentUsername = getIntent().getStringExtra("it_username");
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes before changeUsername, so the dialog covers both empty and
                // over-long input.
                if (checkUserName()) {
                    changeUsername();
                } else {
                    DialogManager.getInstance()
                            .createInfoDialog(ModifyUsernameActivity.this, getString(R.string.please_input_correct_username), getString(R.string.confirm), null)
                            .show();
                }
            }
        });

        et_username.setText(mCurrentUsername);
        et_username.selectAll();
    }

    @Override
    public void onClick(View view) {

    }

    private boolean checkUserName() {
        // Length counts UTF-16 chars with no trimming: an empty field (0) fails, 33 chars fail,
        // and a single space passes.
        if (et_username.getText().length() >= 1 && et_username.getText().length() <= 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按下确定开始修改用户名
     */
    private void changeUsername() {
        // Repeats the emptiness check on the current text; when it fails the screen stays open and
        // shows a short toast.
        if (!TextUtils.isEmpty(et_username.getText().toString())) {
            Bundle bundle=new Bundle();
            bundle.putString("modify_user_name",et_username.getText().toString());
            // Posted before finish so the subscriber gets the name while this screen closes.
            EventBus.getDefault().post(new AccountEvent("modify_user_name",bundle));
            finish();
        } else {
            ToastUtils.showShort("用户名不能为空");
        }

    }
}
