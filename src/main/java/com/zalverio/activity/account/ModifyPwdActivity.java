/*
 * Changes the account password. The old and new passwords are checked by validateInput, which
 * returns a numeric code. Each edit of the new-password field recomputes the code to enable or
 * disable the save button. A save click checks again and either shows the dialog for that code or
 * sends both passwords to the server. On success the page finishes with a toast; without a network
 * it only shows a toast.
 */
package com.zalverio.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.CommonMessage;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_modify_pwd)
public class ModifyPwdActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_modify_pwd)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.tv_act_modify_pwd_save)
    private TextView saveButton; // 保存按钮

    @ViewInject(R.id.et_act_modify_pwd_old)
    private EditText oldPwdInput; // 原密码输入框

    @ViewInject(R.id.et_act_modify_pwd_new)
    private EditText newPwdInput; // 新密码输入框

    /**
     * Read from the app's stored data in initData and sent with the password change.
     */
    private int userId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page reports a fixed analytics name rather than a TAG constant; onPause uses the
        // same string so the events pair up.
        MobclickAgent.onPageStart("account.changePassword");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("account.changePassword");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button state is recomputed only when the new-password field changes.
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only for code 0, when every check in validateInput passes.
                if (validateInput() == 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Handles the layout wrapping the save text and validates again, so a click gets the matching
     * dialog instead of a silent ignore; codes with no case fall to default.
     */
    @Event(R.id.ll_act_modify_pwd_save)
    private void onSaveClick(View v) {
        switch (validateInput()) {
            case 0:
                submitChange();
                break;
            case 1:
                showInfoDialog(this, getString(R.string.modify_pwd_failure_1), getString(R.string.confirm), null).show();
                break;
            case 2:
                showInfoDialog(this, getString(R.string.modify_pwd_failure_2), getString(R.string.confirm), null).show();
                break;
            case 4:
                showInfoDialog(this, getString(R.string.modify_pwd_failure_4), getString(R.string.confirm), null).show();
                break;
            case 6:
                showInfoDialog(this, getString(R.string.modify_pwd_failure_6), getString(R.string.confirm), null).show();
                break;
            case 7:
                showInfoDialog(this, getString(R.string.modify_pwd_failure_7), getString(R.string.confirm), null).show();
                break;
            default:
                break;
        }
    }

    private void submitChange() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Sends both fields as typed; the server's reply is not inspected beyond reaching
            // onSuccess.
            ApiClient.modifyPassword(userId,
                    token,
                    oldPwdInput.getText().toString(),
                    newPwdInput.getText().toString(),
                    new ResponseCallback<CommonMessage>() {
                        @Override
                        public void onSuccess(CommonMessage data) {
                            // The toast is raised after finish and still shows, because it is not
                            // tied to the page's views.
                            finish();
                            Toast.makeText(ModifyPwdActivity.this, R.string.modify_pwd_success, Toast.LENGTH_SHORT).show();
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 0 - 正常 1 - 原密码为空 2 - 新密码为空 4 - 原密码和新密码一样 6 - 原密码长度不在6到30之间 7 - 新密码长度不在6到30之间
     */
    private int validateInput() {
        int result = 0;
        if (TextUtils.isEmpty(oldPwdInput.getText().toString())) {
            result = 1;
        } else if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
            result = 2;
        } else if (oldPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
            result = 4;
        } else if (oldPwdInput.getText().toString().length() < 6 || oldPwdInput.getText().toString().length() > 30) {
            result = 6;
        } else if (newPwdInput.getText().toString().length() < 6 || newPwdInput.getText().toString().length() > 30) {
            result = 7;
        }
        return result;
    }

}
