/*
 * Signs a user in with username and password, then fetches the full profile and replaces the
 * locally stored user and baby records. The username field is prefilled with the saved username.
 * Watchers on both fields enable the login button only while both fields are non-empty. When the
 * username becomes an 11-character phone number, a server check can reveal a social-only account,
 * and the user is then offered VerifyActivity. A non-empty password returned from that screen
 * starts login directly. Each completion path of login posts message 0 so that handleMessage
 * dismisses and clears the progress dialog.
 */
package com.zalverio.activity.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.BabyEntity;
import com.zalverio.entity.UserEntity;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.CheckSnsUsername;
import com.zalverio.reponse.Login;
import com.zalverio.reponse.User;
import com.zalverio.view.ClearEditText;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_login)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.cet_act_login_username)
    private ClearEditText usernameInput;
    @ViewInject(R.id.cet_act_login_password)
    private ClearEditText passwordInput;
    @ViewInject(R.id.tv_act_login_login)
    private TextView loginButton;

    /**
     * Null whenever no login dialog is in use. handleMessage resets it, so each doLogin creates a
     * new dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Activation prompt raised by the phone-number check. It is kept here so onActivityResult can
     * close it once verification returns a password.
     */
    private Dialog dialog;

    private final MessageHandler uiHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result carrying data, for the request code used when starting
        // VerifyActivity, is handled.
        if (requestCode == 0x000003E8 && resultCode == RESULT_OK && data != null) {
            String password = data.getStringExtra("it_password");
            // An empty password is ignored; a non-empty one is used instead of the password
            // field's text.
            if (!TextUtils.isEmpty(password)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                login(password);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("account.login");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("account.login");
        MobclickAgent.onPause(this);
    }

    @Event(R.id.tv_act_login_forget_password)
    private void onForgetPasswordClick(View v) {
        Intent intent = new Intent(this, PhoneNumberActivity.class);
        // Tells PhoneNumberActivity which flow started it; the value is passed as it is.
        intent.putExtra("it_from_where", 0x000007D5);
        startActivity(intent);
    }

    @Event(R.id.tv_act_login_login)
    private void onLoginClick(View v) {
        doLogin();
    }

    private void doLogin() {
        // The username is checked first and the password second, and each failure shows its own
        // dialog.
        if (isUsernameValid()) {
            if (isPasswordValid()) {
                hideKeyboard();

                // The request starts before the progress dialog is created, and the dialog is
                // shown right after.
                login(null);

                progressDialog = ProgressDialog.show(this, null, getString(R.string.is_logging));
            } else {
                showInfoDialog(this, getString(R.string.please_input_correct_password), getString(R.string.confirm), null).show();
            }
        } else {
            showInfoDialog(this, getString(R.string.please_input_correct_username), getString(R.string.confirm), null).show();
        }
    }

    private boolean isUsernameValid() {
        // Accepts 1 to 32 characters, the same range the bind screen uses.
        return usernameInput.getText().length() > 0 && usernameInput.getText().length() < 33;
    }

    private boolean isPasswordValid() {
        // Accepts 6 to 30 characters inclusive; for example, "12345" (5 characters) fails.
        return passwordInput.getText().length() >= 6 && passwordInput.getText().length() <= 30;
    }

    private void login(String password) {
        if (NetworkUtils.isNetworkAvailable()) {
            // A non-empty password argument takes priority over the field, so the verified
            // password from onActivityResult is used even when the field is empty.
            ApiClient.login(usernameInput.getText().toString(), TextUtils.isEmpty(password) ? passwordInput.getText().toString() : password, new ResponseCallback<Login>() {
                @Override
                public void onSuccess(Login loginInfo) {
                    getZalveRioApp().setIntData("sp_user_id", loginInfo.getUser_id());
                    getZalveRioApp().setStringData("sp_token", loginInfo.getToken());
                    // The username is saved so that setupListeners prefills it on the next visit.
                    getZalveRioApp().setStringData("sp_username", usernameInput.getText().toString());

                    MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(loginInfo.getUser_id()));

                    // A second request, made with the new id and token, fetches the user profile
                    // and the baby list.
                    ApiClient.getUser(loginInfo.getUser_id(), loginInfo.getToken(), new ResponseCallback<User>() {
                        @Override
                        public void onSuccess(User userInfo) {
                            try {
                                DbManager dbManager = getZalveRioApp().getDB();
                                // Both tables are cleared before saving, so they hold only this
                                // user's records. An IOException stops the rest of the block but
                                // not the steps below it.
                                dbManager.delete(UserEntity.class);
                                dbManager.save(BabyConverter.toUserEntity(userInfo.getUserInfo()));

                                dbManager.delete(BabyEntity.class);
                                // A null baby list leaves the baby table empty.
                                if (userInfo.getBabyInfo() != null) {
                                    for (int i = 0; i < userInfo.getBabyInfo().size(); i++) {
                                        dbManager.save(BabyConverter.toBabyEntity(userInfo.getBabyInfo().get(i)));
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Stored as true only when the server value is exactly 1.
                            getZalveRioApp().setBooleanData("sp_is_columnist", userInfo.getUserInfo().getIs_columnist() == 1);

                            uiHandler.send(0);

                            // Reports a completed login to the caller with no data extra.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);

                            // If the profile request fails, the dialog closes and the screen stays
                            // open, but the session values stored above remain.
                            uiHandler.send(0);
                        }
                    }, null);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failed or cancelled login request also closes the dialog.
                    uiHandler.send(0);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    super.onCancelled(cex);
                    uiHandler.send(0);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            // With no network no request is made, and the dialog path still runs through the
            // handler.
            uiHandler.send(0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setupListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This setText runs before the watcher is attached, so the prefill does not trigger the
        // phone-number check.
        String username = getZalveRioApp().getStringData("sp_username");
        usernameInput.setText(username);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The check runs only when the text is exactly 11 characters long and matches the
                // phone pattern, for example on typing the eleventh digit of "13812345678".
                // Without a network it is skipped silently.
                if (s.length() == 11) {
                    if (isPhoneNumber() && NetworkUtils.isNetworkAvailable()) {
                        ApiClient.checkSnsUsername(usernameInput.getText().toString(), new ResponseCallback<CheckSnsUsername>() {
                            @Override
                            public void onSuccess(CheckSnsUsername snsInfo) {
                                // An is_sns value of 1 raises the activation prompt; any other
                                // value, or a null response, does nothing.
                                if (snsInfo != null && snsInfo.getIs_sns() == 1) {
                                    dialog = showInfoDialog(LoginActivity.this, getString(R.string.please_active_your_account), getString(R.string.active), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(LoginActivity.this, VerifyActivity.class);
                                            intent.putExtra("it_mobile", usernameInput.getText().toString());
                                            intent.putExtra("it_from_where", 0x000007D0);
                                            // This request code is the one onActivityResult checks
                                            // for.
                                            startActivityForResult(intent, 0x000003E8);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }, null);
                    }
                }

                // The button state is recomputed on every edit, whatever the phone check above
                // did.
                loginButton.setEnabled(s.length() > 0 && passwordInput.getText().length() > 0);
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the username watcher so that edits to either field update the button.
                loginButton.setEnabled(s.length() > 0 && usernameInput.getText().length() > 0);
            }
        });
    }

    private boolean isPhoneNumber() {
        // Same pattern as the bind screen: 11 digits starting with 1, with the second digit 3, 4,
        // 5, 7 or 8.
        Pattern pattern = Pattern.compile("^1[34578]\\d{9}$");
        return pattern.matcher(usernameInput.getText().toString()).matches();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the reference makes the next doLogin create a new dialog.
                    progressDialog = null;
                }
                break;
        }
        return true;
    }
}
