/*
 * Links a third-party social account to an existing account. The caller passes the social profile
 * and the provider type in the intent, and the user types a username and password. All of these go
 * to the server in one bind request. Text watchers on both fields decide whether the confirm
 * button is enabled, and a click runs validateInput before bindAccount. On success the returned
 * user id and token are stored in app preferences, and the provider type goes back to the caller
 * as the activity result. Every branch of bindAccount posts message 1 so that handleMessage
 * dismisses the progress dialog.
 */
package com.zalverio.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.Login;
import com.zalverio.reponse.UserInfo;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_bind_user)
public class BindUserActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_bind_user)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.et_act_bind_user_username)
    private EditText usernameInput;
    @ViewInject(R.id.et_act_bind_user_password)
    private EditText passwordInput;
    @ViewInject(R.id.tv_act_bind_user_confirm)
    private TextView confirmButton;

    /**
     * Provider key taken from the intent. It picks the analytics sign-in label and is returned
     * unchanged in the result extra.
     */
    private String snsType;
    /**
     * Social profile that supplies the social user id and avatar for the bind request. It is null
     * when the caller passes no profile, and bindAccount reports that case as a bind failure.
     */
    private UserInfo userInfo;

    /**
     * Created on the first bind attempt and reused afterwards. handleMessage only dismisses it, so
     * later attempts call show() on the same instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Delivers message codes to handleMessage on this activity; code 1 closes the progress dialog.
     */
    private final MessageHandler uiHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("account.bindZalverio");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("account.bindZalverio");
        MobclickAgent.onPause(this);
    }

    private void readIntentExtras() {
        // Read in onCreate before any listener exists, so bindAccount always sees the values the
        // caller passed.
        userInfo = (UserInfo) getIntent().getSerializableExtra("it_user_item");
        snsType = getIntent().getStringExtra("it_sns_type");
    }

    private void setupListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Confirm is enabled only while both fields are non-empty. Both fields have this
            // watcher, so the state is re-checked on edits to either.
            @Override
            public void afterTextChanged(Editable s) {
                if (usernameInput.getText().toString().length() > 0)
                    confirmButton.setEnabled(passwordInput.getText().toString().length() > 0);
                else
                    confirmButton.setEnabled(false);
            }
        };
        usernameInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
    }

    @Event(R.id.tv_act_bind_user_confirm)
    private void onConfirmClick(View v) {
        // A failed check shows its own dialog and sends no request.
        if (validateInput()) {
            bindAccount();
        }
    }

    private void bindAccount() {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.is_binding));
        }

        // The null-userInfo branch shows a toast and also sends message 1.
        if (userInfo != null) {
            // The identifier kind sent to the server; it stays empty only if no test below
            // matches.
            String username = "";
            if (isEmailUsername()) {
                username = "email";
            } else if (isPhoneUsername()) {
                username = "mobile_phone";
            } else if (isUsernameValid()) {
                username = "user_name";
            }

            if (NetworkUtils.isNetworkAvailable()) {
                // Sends the bind mode, the social id, the provider, the identifier kind, the typed
                // credentials and the social avatar. The null arguments are passed as they are.
                ApiClient.bindSnsAccount("bindonly", userInfo.getSns_user_id(), snsType, username, usernameInput.getText().toString(), passwordInput.getText().toString(), null, null, userInfo.getAvatar(), new ResponseCallback<Login>() {
                    @Override
                    public void onSuccess(final Login loginInfo) {
                        // String.valueOf turns a null snsType into "null", so the switch matches
                        // no case instead of throwing. A provider other than the three listed
                        // records no sign-in event.
                        switch (String.valueOf(snsType)) {
                            case "qq":
                                MobclickAgent.onProfileSignIn("ayb-android-qq", String.valueOf(loginInfo.getUser_id()));
                                break;
                            case "wechat":
                                MobclickAgent.onProfileSignIn("ayb-android-wechat", String.valueOf(loginInfo.getUser_id()));
                                break;
                            case "weibo":
                                MobclickAgent.onProfileSignIn("ayb-android-weibo", String.valueOf(loginInfo.getUser_id()));
                                break;
                        }

                        // Stores the session so other screens read this user id and token.
                        getZalveRioApp().setIntData("sp_user_id", loginInfo.getUser_id());
                        getZalveRioApp().setStringData("sp_token", loginInfo.getToken());

                        Intent data = new Intent();
                        data.putExtra("it_sns_type", snsType);
                        // The caller receives RESULT_OK together with the provider that was bound.
                        setResult(RESULT_OK, data);

                        // Closes the progress dialog before the toast and finish.
                        uiHandler.send(1);

                        Toast.makeText(BindUserActivity.this, R.string.bind_third_account_success, Toast.LENGTH_SHORT).show();

                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                        // On failure only the dialog is closed; the screen stays open so the user
                        // can try again.
                        uiHandler.send(1);
                    }
                }, null);

            } else {
                // Without a network no request is made, and the dialog is still closed through the
                // handler.
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                uiHandler.send(1);
            }

        } else {
            Toast.makeText(this, R.string.bind_third_account_fail, Toast.LENGTH_SHORT).show();
            uiHandler.send(1);
        }
    }

    private boolean validateInput() {
        if (isUsernameValid() || isEmailUsername() || isPhoneUsername()) {
            // The password must be 6 to 30 characters inclusive. For example, a 5-character
            // password shows the login_error_msg_3 dialog and the method returns false.
            if (passwordInput.getText().toString().length() >= 6 && passwordInput.getText().toString().length() <= 30) {
                return true;
            } else {
                showInfoDialog(this, getString(R.string.login_error_msg_3), getString(R.string.confirm), null).show();
            }
        } else {
            showInfoDialog(this, getString(R.string.please_input_username), getString(R.string.confirm), null).show();
        }
        return false;
    }

    private boolean isUsernameValid() {
        // Counts raw characters, spaces included, and accepts a length from 1 to 32.
        return usernameInput.getText().length() >= 1 && usernameInput.getText().length() <= 32;
    }

    private boolean isEmailUsername() {
        // Compiled on each call. It accepts letters, digits, underscore, dot, hyphen or plus
        // before the @, then one or more labels each ending in a dot, then a final alphanumeric
        // group.
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\.\\-\\+])+@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");
        return pattern.matcher(usernameInput.getText().toString()).matches();
    }

    private boolean isPhoneUsername() {
        // Matches exactly 11 digits that start with 1, where the second digit is 3, 4, 5, 7 or 8.
        Pattern pattern = Pattern.compile("^1[34578]\\d{9}$");
        return pattern.matcher(usernameInput.getText().toString()).matches();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes other than 1 are ignored, but true is still returned, so every message counts as
        // handled.
        switch (msg.what) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
        }
        return true;
    }
}
