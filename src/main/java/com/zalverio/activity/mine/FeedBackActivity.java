/*
 * Help and feedback page where the user types a suggestion and an optional contact. The back
 * button closes the page. The right button sends the text only when checkInput finds the
 * suggestion non-empty. submitFeedback first checks the network, then passes both fields to
 * ApiClient.commitFeedback. On success it closes the page and shows a thank-you toast; offline, it
 * shows a network failure toast and keeps the page open.
 */
package com.zalverio.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.widget.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.utilscollection.info.NetWorkUtils;

/**
 * 帮助与反馈界面
 */
@ContentView(R.layout.act_feedback)
public class FeedBackActivity extends BaseActivity {

    /**
     * The same key is passed to onPageStart and onPageEnd so the analytics calls pair up for this
     * page.
     */
    private static final String PAGE_NAME = "FeedBackActivity";

    @ViewInject(R.id.nbv_act_feedback)
    private NavigationBarView navigationBar;  // 标题栏
    @ViewInject(R.id.et_act_feedback_suggest)
    private EditText suggestEdit; // 反馈内容编辑框
    @ViewInject(R.id.et_act_feedback_contact_way)
    private EditText contactEdit; //  反馈人联系方式编辑框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    /**
     * 为组件添加监听器
     */
    private void initListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, so an empty suggestion never reaches the network check or
                // the request.
                if (checkInput()) {
                    submitFeedback();
                }
            }
        });
    }

    private boolean checkInput() {
        boolean isCorrect = true;
        String content = suggestEdit.getText().toString();

        // TextUtils.isEmpty checks only for null or zero length, so a suggestion made only of
        // spaces passes.
        if (TextUtils.isEmpty(content)) {
            isCorrect = false;
            Toast.makeText(this, R.string.please_input_your_suggestion, Toast.LENGTH_SHORT).show();
        }

        return isCorrect;
    }

    /**
     * 网络请求：提交用户输入的反馈信息
     */
    private void submitFeedback() {
        if (NetWorkUtils.isNetworkConnected()) {
            // The contact text is sent as typed and is not validated, so it may be an empty
            // string.
            ApiClient.commitFeedback(suggestEdit.getText().toString(), contactEdit.getText().toString(),
                    new ResponseCallback<FeedBackResponse>() {
                        @Override
                        public void onSuccess(FeedBackResponse response) {
                            // The page closes before the toast is shown; the toast uses the
                            // activity as its context.
                            finish();
                            Toast.makeText(FeedBackActivity.this, R.string.commit_suggest_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

}
