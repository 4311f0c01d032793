/*
 * Shows one message's title, time and content, read from a serialized Message extra under the key
 * "it_msg_detail". The screen has no presenter and binds no events.
 */
package com.zalverio.mine.message;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.message.Message;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

public class MessageDetailActivity extends HBaseActivity  {

    LinearLayout mActivityMessageDetail;
    NavigationBarView mNvbOrderActMain;
    TextView mTvTitleMsgActDetail;
    TextView mTvTimeMsgActDetail;
    TextView mTvContentMsgActDetail;

    @Override
    public int onSetLayoutId() {
        return R.layout.message_act_detail;
    }

    @Override
    public void initView() {
        super.initView();

        this.mNvbOrderActMain = (NavigationBarView) findViewById(R.id.nvb_order_act_main);
        this.mTvTitleMsgActDetail = (TextView) findViewById(R.id.tv_title_msg_act_detail);
        this.mTvTimeMsgActDetail = (TextView) findViewById(R.id.tv_time_msg_act_detail);
        this.mTvContentMsgActDetail = (TextView) findViewById(R.id.tv_content_msg_act_detail);
        this.mActivityMessageDetail = (LinearLayout) findViewById(R.id.activity_message_detail);

    }

    @Override
    public void initData() {

        // The starting Intent must carry a Message under this key, because the fields below are
        // read without a null check.
        Message message = (Message) getIntent().getSerializableExtra("it_msg_detail");
        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        mTvTitleMsgActDetail.setText(""+message.title);
        mTvTimeMsgActDetail.setText(""+message.create_at_format);
        mTvContentMsgActDetail.setText(""+message.content);

    }

    @Override
    public void bindEvent() {

    }

    @Override
    public BasePresenter onSetPresent() {
        // No presenter is returned, since all of this screen's data comes from the Intent.
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
