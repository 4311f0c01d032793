/*
 * Full-screen text editor that a fragment opens for a result. The fragment's proxy is held in a
 * static field because an interface object cannot travel in the Intent. Send passes non-blank text
 * to the proxy, clears the field and finishes; back finishes as well. In both cases the current
 * field text goes back as the result. The proxy is dropped when the activity is destroyed while
 * finishing.
 */
package com.netease.nim.demo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.demo.R;

/**
 * Full-width text input for the chat room. The text is sent through the proxy given by the
 * caller; the screen returns the unsent draft as EXTRA_TEXT (request code 20), with EXTRA_MODE 0.
 */
public class InputActivity extends Activity {
    public static final int REQUEST_CODE = 20;
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_CONFIG = "EXTRA_CONFIG";

    /**
     * Static, so the new activity instance can reach the callback given to the last
     * startActivityForResult; a later start replaces it.
     */
    private static InputActivityProxy sProxy;

    private EditText mEtInput;

    public interface InputActivityProxy {
        void onSendMessage(String message);
    }

    public static void startActivityForResult(Fragment fragment, String text, InputConfig config, InputActivityProxy proxy) {
        sProxy = proxy;
        Intent intent = new Intent(fragment.getActivity(), InputActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        // InputConfig is Serializable and travels in the Intent; onCreate never reads it.
        intent.putExtra(EXTRA_CONFIG, config);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_nim);
        mEtInput = (EditText) findViewById(R.id.et_input_nim);
        TextView tvSend = (TextView) findViewById(R.id.tv_send_input_nim);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (text != null) {
            mEtInput.setText(text);
            // Puts the cursor after the restored text; for "hi" that is index 2.
            mEtInput.setSelection(text.length());
        }
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mEtInput.getText().toString();
                // Text made only of whitespace is not sent, but the proxy receives the original
                // untrimmed text.
                if (TextUtils.isEmpty(message.trim())) {
                    return;
                }
                if (sProxy != null) {
                    sProxy.onSendMessage(message);
                }
                // Clearing the field first means the draft returned after a send is empty.
                mEtInput.setText("");
                finishWithDraft();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithDraft();
    }

    private void finishWithDraft() {
        Intent data = new Intent();
        data.putExtra(EXTRA_TEXT, mEtInput.getText().toString());
        data.putExtra(EXTRA_MODE, 0);
        // The result is always RESULT_OK, on back as well as after a send.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the proxy; a destroy caused by a configuration change keeps it
        // for the recreated activity.
        if (isFinishing()) {
            sProxy = null;
        }
    }
}
