/*
 * Collects one comment of 1 to 300 characters in a full-width input panel and posts it through
 * ApiClient.publishComment. The post carries the signed-in user's id and token plus the target
 * content, user and comment ids from the intent. A successful post, or a large enough layout
 * change, finishes the activity with RESULT_OK, while the cancel button finishes it without
 * setting a result. initData must run before initViews because the hint and the send handler read
 * the values it loads.
 */
package com.zalverio.activity.found;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Comment;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 弹出一个EditText等待用户输入文本
 */
@ContentView(R.layout.act_edit_text)
public class EditTextActivity extends BaseActivity {

    /**
     * Page name reported to analytics at page start in onResume and page end in onPause.
     */
    private static final String PAGE_NAME = "EditTextActivity";
    private String token;
    private String currentHint;
    private int userId;
    private int toUserId;
    private int toCommentId;
    private int contentId;

    @ViewInject(R.id.et_act_edit_text_comment)
    private EditText commentInput;

    @ViewInject(R.id.tv_act_edit_text)
    private TextView cancelButton;

    @ViewInject(R.id.tv_act_edit_text_send)
    private TextView sendButton;

    @ViewInject(R.id.ll_act_edit_text_root)
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        currentHint = getIntent().getStringExtra("it_current_hint");
        // -100 marks an absent extra for each of the three target ids; toUserId and toCommentId
        // are passed on to the API as given.
        toUserId = getIntent().getIntExtra("it_to_user_id", -100);
        toCommentId = getIntent().getIntExtra("it_to_comment_id", -100);
        contentId = getIntent().getIntExtra("it_content_id", -100);
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Forces the root panel to the full screen width, whatever width the layout itself
        // declares.
        layoutParams.width = ScreenUtils.getScreenWidth();
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Both bottoms must be non-zero, which skips the first layout, where the old
                // bounds are 0. Example: on a 1920-pixel-high screen the threshold is 640, so a
                // bottom moving from 1000 to 1800 (a rise of 800) finishes with RESULT_OK, while a
                // move to 1500 does not.
                if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (ScreenUtils.getScreenHeight() / 3)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Falls back to the generic prompt when the caller sent no hint or an empty one.
        if (!TextUtils.isEmpty(currentHint)) {
            commentInput.setHint(currentHint);
        } else {
            commentInput.setHint(R.string.please_input_your_comment);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(toUserId, toCommentId);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void sendComment(int toUserId, int toCommentId) {
        // Length is checked on the raw text, so a single space passes; empty text or 301
        // characters shows the failure toast instead.
        if (commentInput.getText().toString().length() < 1 || commentInput.getText().toString().length() > 300) {
            Toast.makeText(this, R.string.publish_comment_fail, Toast.LENGTH_SHORT).show();
        } else {
            // Both branches behave the same way: with a network they publish and finish with
            // RESULT_OK on success, and without one they show the network failure toast.
            if (contentId != -100) {
                if (NetworkUtils.isNetworkAvailable()) {
                    ApiClient.publishComment(userId, token,
                            commentInput.getText().toString(), contentId, toUserId, toCommentId, new ResponseCallback<Comment>() {
                                @Override
                                public void onSuccess(Comment object) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }

            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    ApiClient.publishComment(userId, token,
                            commentInput.getText().toString(), contentId, toUserId, toCommentId, new ResponseCallback<Comment>() {
                                @Override
                                public void onSuccess(Comment object) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
