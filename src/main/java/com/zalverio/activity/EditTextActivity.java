/*
 * Lets a user type a comment and post it to either a given item or a diary, optionally as a reply
 * to another user's comment. onCreate injects the annotated views, then initData reads the user id
 * and token from stored data and the targets from intent extras, and initViews wires the send and
 * close buttons. A successful post returns RESULT_OK to the caller and finishes the activity;
 * other status codes toast the server's message. onResume and onPause report page start and end to
 * the analytics agent.
 */
package com.zalverio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.http.CommonURL;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * @name 编写的界面
 */
public class EditTextActivity extends BaseActivity {
    private static final String TAG = "EditTextActivity";

    /**
     * These view fields are filled by ViewUtils.inject in onCreate, which has to run before
     * initViews uses them.
     */
    @ViewInject(R.id.et_act_edittext_comment)
    private EditText et_comment;

    @ViewInject(R.id.tv_act_edittext)
    private TextView tv_other;

    @ViewInject(R.id.tv_act_edittext_send) private TextView tv_send;

    private String mCurrentToken;

    private String mCurrentUserId;

    private String mCurrentHint;

    private String mToUserId;

    private String mToCommentId;

    /**
     * When this is non-empty the comment targets the given item and mCurrentDiaryId is not sent.
     */
    private String mCurrentGivenId;

    private String mCurrentDiaryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edittext);
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onPause so the analytics agent can time this screen
        // under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");
        mCurrentHint = getIntent().getStringExtra("it_current_hint");
        mToUserId = getIntent().getStringExtra("it_to_user_id");
        mToCommentId = getIntent().getStringExtra("it_to_comment_id");
        mCurrentGivenId = getIntent().getStringExtra("it_given_id");
        mCurrentDiaryId = getIntent().getStringExtra("it_diary_id");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The caller's hint is used if one was passed; otherwise a default prompt is shown.
        if (!TextUtils.isEmpty(mCurrentHint)) {
            et_comment.setHint(mCurrentHint);
        } else {
            et_comment.setHint(R.string.please_input_your_comment);
        }
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply targets come from the intent and may be null for a top-level comment.
                commitComment(mToUserId,mToCommentId);
            }
        });
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交评论
     */
    protected void commitComment(String to_user_id, String to_comment_id) {
        // 校验数据是否合法
        if (et_comment.getText().toString().length() < 1 || et_comment.getText().toString().length() > 300) {
            // Text must be 1 to 300 characters long. An empty box or 301 characters gives the
            // failure toast, and nothing is sent.
            Toast.makeText(this, R.string.publish_comment_fail, Toast.LENGTH_SHORT).show();
        } else {
            // 将新评论提交给服务器，成功后关闭页面
            if(!TextUtils.isEmpty(mCurrentGivenId)){
                // Given-item path: the diary id is passed as null and the given id is sent.
                CommonURL.publishComment(mCurrentUserId, mCurrentToken, et_comment.getText().toString(),null,mCurrentGivenId, to_user_id,to_comment_id,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            // RESULT_OK tells the starting activity that a comment was posted.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(EditTextActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network failures are ignored, so the page stays open with the text still in
                    // the box.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }else{
                // Diary path: the given id is passed as null and the diary id from the intent is
                // sent.
                CommonURL.publishComment(mCurrentUserId, mCurrentToken, et_comment.getText().toString(),mCurrentDiaryId,null, to_user_id,to_comment_id, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(EditTextActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }
    }
}
