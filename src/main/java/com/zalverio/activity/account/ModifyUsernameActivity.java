/*
 * Edits the username. The passed name is put in the input and selected. The right navigation
 * button checks a 1 to 32 character length and sends the name as the only changed profile field; a
 * name outside that range shows a dialog instead. On success the response's name is stored and
 * message 0 goes to refreshHandler. handleMessage then writes the user_name column of the local
 * row, returns the typed text and finishes.
 */
package com.zalverio.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.UserEntity;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.UserInfo;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户管理-修改用户名
 */
@ContentView(R.layout.act_modify_username)
public class ModifyUsernameActivity extends BaseActivity {

    private static final String TAG = "ModifyUsernameActivity";

    @ViewInject(R.id.nbv_act_modify_username)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.et_act_modify_username)
    private EditText usernameInput; // 用户名输入框

    private int userId;
    private String token;
    /**
     * Starts as the passed name and is overwritten with the server's name before the local row is
     * written.
     */
    private String username; // 用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");

        username = getIntent().getStringExtra("it_username");
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidUsername()) {
                    submitUsername();
                } else {
                    showInfoDialog(ModifyUsernameActivity.this, getString(R.string.please_input_correct_username),
                            getString(R.string.confirm), null).show();
                }
            }
        });
        // Selecting the whole text lets the first keystroke replace the old name.
        usernameInput.setText(username);
        usernameInput.selectAll();
    }

    /**
     * 判断用户名输入是否有效
     */
    private boolean isValidUsername() {
        // Counts characters in the field: "" is rejected, and 32 characters pass while 33 do not.
        return usernameInput.getText().length() >= 1 && usernameInput.getText().length() <= 32;
    }

    private void submitUsername() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The name is sent as typed, with -100 for the province and city arguments and null
            // for the rest.
            ApiClient.updateUserInfo(userId, token, usernameInput.getText().toString(), null, null, -100, -100, null, null, null,
                    new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // A null response leaves the page open with nothing stored.
                            if (data != null) {
                                ModifyUsernameActivity.this.username = data.getUser_name();
                                // Sends what 0, the value handleMessage switches on, so the local
                                // write and finish run there.
                                refreshHandler.sendEmptyMessage(0);
                            }
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    UserEntity user = new UserEntity();
                    // The row is keyed by the stored user id, and only its user_name column is
                    // written.
                    user.setUser_id(userId);
                    user.setUser_name(username);
                    getZalveRioApp().getDB().update(user, "user_name");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // Returns the text from the input, while the local row gets the name from the
                // server's reply.
                intent.putExtra("it_username", usernameInput.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
        // Returns true for every message, including codes other than 0.
        return true;
    }

    /**
     * Built with this activity when the instance is created, before onCreate runs.
     */
    private final MessageHandler refreshHandler = new MessageHandler(this);
}
