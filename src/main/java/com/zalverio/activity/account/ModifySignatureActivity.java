/*
 * Edits the user's signature. The passed signature is put in the input and selected, so typing
 * replaces it. The right navigation button sends the text to the server as the only changed
 * profile field. On success the signature column of the local user row is updated, the typed text
 * is returned to the caller and the page finishes; without a network only a toast shows.
 */
package com.zalverio.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.UserEntity;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.UserInfo;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户管理-修改签名
 */
@ContentView(R.layout.act_modify_signature)
public class ModifySignatureActivity extends BaseActivity {

    private static final String TAG = "ModifySignatureActivity";

    @ViewInject(R.id.nbv_act_modify_signature)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.et_act_modify_signature)
    private EditText signatureInput; // 签名输入框

    private int userId;
    private String token;
    /**
     * The signature passed in, shown as the starting text; it is not updated after a change.
     */
    private String signature; // 签名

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

        signature = getIntent().getStringExtra("it_signature");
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
                submitSignature();
            }
        });
        signatureInput.setText(signature);
        // Selects the whole text so the first keystroke replaces the old signature.
        signatureInput.selectAll();
    }

    private void submitSignature() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Sends the input as typed, empty text included, with -100 for the province and city
            // arguments and null for the rest.
            ApiClient.updateUserInfo(userId, token, null, null, null, -100, -100, null, signatureInput.getText().toString(), null,
                    new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            try {
                                // The entity carries only the id and signature from the response,
                                // and only the signature column is written.
                                UserEntity user = new UserEntity();
                                user.setUser_id(data.getUser_id());
                                user.setSignature(data.getSignature());
                                getZalveRioApp().getDB().update(user, "signature");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent();
                            // Returns the text from the input field, not the signature in the
                            // server's reply.
                            intent.putExtra("it_signature", signatureInput.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                            Toast.makeText(ModifySignatureActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

}
