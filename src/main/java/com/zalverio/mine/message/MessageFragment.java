package com.zalverio.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.message.adapter.MessageAdapter;
import com.zalverio.mine.message.common.MessageCommon;
import com.zalverio.mine.message.contract.MesseageContract;
import com.zalverio.mine.mission.MissionsPreviewActivity;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.message.Message;
import zalverio.com.api.data.response.message.MessagesResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.reflect.HBaseProvider;
import zalverio.com.hybrid.WebViewActivity;

import rx.Subscription;

/**
 * 消息页子 Fragment
 */
public class MessageFragment extends BasePtrStyleLazyLoadFragment<Message, MesseageContract.Presenter, MessagesResponse> {


    /**
     * readType is 0 for unread and 1 for read, matching the page indexes in MessageActivity.
     */
    public static MessageFragment newInstance(int readType) {
        Bundle args = new Bundle();
        args.putInt("CATEGORY_TYPE", readType);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_mine_message;
    }

    @Override
    public MesseageContract.Presenter onSetPresent() {
        // Both pages share the activity's presenter, so their responses arrive in MessageActivity,
        // which routes them by readType.
        return (MesseageContract.Presenter) getBaseActivity().getPresenter();
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public void initMoreData() {
        mRecyclerview.setEnableReboundDown(true);
        setEmptyStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getMsgByType() {
        String msg = "";
        switch (mType) {
            case MessageCommon.READ_STATE.UNREAD:
                msg = "未读";
                break;
            case MessageCommon.READ_STATE.READ:
                msg = "已读";
                break;
        }
        msg = "没有" + msg + "消息";
        return msg;
    }

    private void setEmptyStatus() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.message_empty_view, null);
        addLayerView("empty", emptyView);
    }
    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public CommonAdapter<Message> setUpDataAdapter() {
        return new MessageAdapter(mContext, mDataList);
    }

    @Override
    public void userRefresh() {
        // Refresh and load-more send the same request; they differ only through mNextPageIndex.
        Integer pageSize=10;
        presenter.GetMessages(mNextPageIndex, pageSize, mType);
    }

    @Override
    public void onLoadMore() {
        Integer pageSize=10;
        presenter.GetMessages(mNextPageIndex, pageSize, mType);
    }

    @Override
    public void onItemClick(View v, int position) {
        final Message message = mDataList.get(position);
        // Status 0 means unread. Only unread messages are reported as read to the server.
        if (message.status == MessageCommon.READ_STATE.UNREAD) {
            presenter.putReadNotice(message.message_id);
        }
        String msgType = message.type;
        final Bundle bundle = new Bundle();

        final String link = message.link;

        // The type picks the destination. For "1", an empty or "0" link opens the detail screen,
        // an http link opens a web view, and anything else goes to HBaseProvider.jumpAppReflect.
        // Types not listed here are only marked read below.
        switch (msgType) {
            case "1":
                if (TextUtils.isEmpty(link) || "0".equals(link)) {
                    bundle.putSerializable("it_msg_detail", message);
                    getBaseActivity().turnToAct(MessageDetailActivity.class, bundle);
                } else if (link.startsWith("http")) {
                    bundle.putString("it_title", "系统通知");
                    bundle.putString("it_url", link);
                    getBaseActivity().turnToAct(WebViewActivity.class, bundle);
                } else {
                    HBaseProvider.jumpAppReflect(mContext, link);
                }
                break;
            case "2":
                bundle.putString("it_title", "订单通知");
                bundle.putString("it_url", link);
                getBaseActivity().turnToAct(WebViewActivity.class, bundle);
                break;
            case "5":
                // type_id must be an integer string here. The content is fetched first because the
                // target screen depends on content.type: 4 and 6 open QaTalkDetailActivity, and
                // every other type opens ReadCircleDetailActivity.
                bundle.putInt("Content_id",Integer.parseInt(message.type_id));
                //如果类型是文章的话再请求一下
                Subscription subscription = ContentApiApiWrapper.getInstance().GetContentsContentId("" + message.type_id)
                        .subscribe(new SimpleCommonCallBack<Content>(presenter.getCompositeSubscription()) {
                            @Override
                            public void onCallError(Exception e) {

                            }

                            @Override
                            public void onCallNext(Content content) {
                                if(content!=null){
                                    if(content.type !=4&& content.type !=6){
                                        ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();

                                    }else{
                                        ARouter.getInstance().build("/circle/QaTalkDetailActivity").with(bundle).navigation();
                                    }
                                }
                            }
                        });
                // Navigation happens later, when the request returns, after this click handler has
                // finished.
                presenter.getCompositeSubscription().add(subscription);
                break;
            case "7":      //活动
                bundle.putString("activity_id","" + message.type_id);
                ARouter.getInstance() .build("/circle/ActiveDetailActivity").with(bundle) .navigation();
                break;
            case "8":
                bundle.putString("it_course_id", message.type_id);
                ARouter.getInstance().build("/course/info")
                        .with(bundle)
                        .navigation();
                break;
            case "9":
                UserMissions userMissions = new UserMissions();
                userMissions.mission_id = Integer.parseInt(message.type_id);
                Intent intent = new Intent(mContext, MissionsPreviewActivity.class);
                bundle.putSerializable("usermissions_data", userMissions);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
        }
        // The row is marked read locally right away, without waiting for putReadNotice, and
        // redrawn at the adapter position for this data index.
        message.setState(MessageCommon.READ_STATE.READ);
        mRecyclerViewAdapter.notifyItemChanged(mRecyclerViewAdapter.getAdapterPosition(false,position));
        // Once no unread row remains on this page, the activity's mark-all-read button is
        // disabled.
        if (!isPutAllReadEnable()) {
            ((MessageActivity) getActivity()).setNavRightEnable(false);
        }

    }

    /**
     * This is a local update only; MessageActivity calls it after the server accepts
     * mark-all-read.
     */
    public void onPutAllReadSuccess() {
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setState(MessageCommon.READ_STATE.READ);
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean isNotEmpty() {
        return !mDataList.isEmpty();
    }

    /**
     * 判断该分页中是否还有未读信息
     * @return 有未读则返回true，否则返回false
     */
    public boolean isPutAllReadEnable() {
        // The loop stops at the first state 0. An empty list returns false.
        boolean result = false;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getState() == MessageCommon.READ_STATE.UNREAD) {
                result = true;
                break;
            }
        }
        return result;
    }

}
