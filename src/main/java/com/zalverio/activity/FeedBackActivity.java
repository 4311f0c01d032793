/*
 * Collects a suggestion and an optional contact detail and sends them as feedback. The commit
 * button is enabled only while the suggestion has text. Its click, bound through ViewUtils.inject
 * and @OnClick, checks the suggestion again before calling feedback. A success status closes the
 * screen and toasts; otherwise the server's message or the HTTP error text is shown.
 */
package com.zalverio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity {
    private static final String TAG = "FeedBackActivity";

    @ViewInject(R.id.nbv_act_feedback)
    private NavigationBarView nbv;

    @ViewInject(R.id.et_act_feedback_suggest)
    private EditText et_suggest;

    @ViewInject(R.id.et_act_feedback_contact_way)
    private EditText et_contact_way;

    @ViewInject(R.id.tv_act_feedback_commit)
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);

        // Fills the @ViewInject fields and binds the click method, so initViews must come after
        // it.
        ViewUtils.inject(this);

        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit: any text enables commit, and clearing the field disables it
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tv_commit.setEnabled(true);
                } else {
                    tv_commit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Second check at submit time, which toasts a prompt and returns false for an empty
     * suggestion. The contact field is not required.
     */
    private boolean checkValidate() {
        boolean result = true;

        if (TextUtils.isEmpty(et_suggest.getText().toString())) {
            Toast.makeText(FeedBackActivity.this, R.string.please_input_your_suggestion, Toast.LENGTH_SHORT).show();
            result = false;
        }

        return result;
    }

    @OnClick({R.id.tv_act_feedback_commit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_act_feedback_commit: {
                if (checkValidate()) {
                    feedback();
                }
            }
            break;
        }
    }

    private void feedback() {
        // The contact text is sent as typed, and may be empty.
        CommonURL.feedback(et_suggest.getText().toString(), et_contact_way.getText().toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    // finish only schedules the close, so the toast made with this activity as
                    // context still shows.
                    FeedBackActivity.this.finish();
                    Toast.makeText(FeedBackActivity.this, R.string.commit_suggest_success, Toast.LENGTH_SHORT).show();
                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    // A failure status shows the server's message, or an empty toast when the body
                    // parses to null.
                    Toast.makeText(FeedBackActivity.this, returnData!=null?returnData.getMessage():"", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // msg is the HTTP library's text for a request that failed without a response.
                Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
