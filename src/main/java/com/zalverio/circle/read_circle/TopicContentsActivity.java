/*
 * Shows a paged feed of contents that share one topic, with pull-to-refresh and offset-based
 * load-more. The topic id and title come from the launching intent. userRefresh restarts at offset
 * 0, and each response goes through the inherited onGetDataSuccess. Tapping a row opens its detail
 * screen, and once a baby profile exists the edit bar opens the diary writer preset to the first
 * item's topic. Three EventBus events each trigger a refresh, and the adapter's media manager is
 * told when the activity starts, stops and pauses.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2;
import com.zalverio.circle.read_circle.contract.ReadDynamicContract;
import com.zalverio.circle.read_circle.presenter.ReadDynamicPresenter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.RefreshCircleEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other screens can open it by the path string instead
 * of by class.
 */
@Route(path = "/circle/CircleTopicActivity")
public class TopicContentsActivity extends BasePtrStyleOffsetLoadActivity<Content, ReadDynamicContract.ReadCirclePresenter, BaseOffsetResponse<Content>> implements ReadDynamicContract.ReadCircleView {
    public boolean load = true;
    private ReadCircleAdapter2 mAdapter;
    private HBMediaManager mHbMediaManager;
    private int mUserId;
    /**
     * Stays at Common.INVALID_INT_VALUE in this class; its int value is copied into the adapter
     * when setUpDataAdapter runs.
     */
    private int mCurrentContentId = Common.INVALID_INT_VALUE;
    private RecyclerView mRv;
    private BaseOffsetResponse<Content> getContentResponse;
    private NavigationBarView mNavigationBarView;
    private RelativeLayout mEdit_layout;
    /**
     * Set from the intent in initView, and -1 when the extra is absent; every content request uses
     * it.
     */
    private int topicId = -1;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_dynamic;
    }

    @Override
    public ReadDynamicContract.ReadCirclePresenter onSetPresent() {
        return new ReadDynamicPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNavigationBarView = (NavigationBarView) findViewById(R.id.nbv);
        mEdit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        getTopicFromIntent(getIntent());
    }

    private void getTopicFromIntent(Intent intent) {
        topicId = intent.getIntExtra("it_topic_id", -1);
        String topic_content = intent.getStringExtra("it_topic_content");
        // topic_content is null when the extra is missing, and the bar is made visible either way.
        mNavigationBarView.setmCenterText(topic_content);
        mNavigationBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));//消除上拉加载更多的白色部分
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The media manager is created together with the adapter that uses it, so it stays null
        // until the adapter is set up.
        mHbMediaManager = new HBMediaManager();
        mUserId = BaseApplication.getUserId();
        mAdapter = new ReadCircleAdapter2(mContext, mDataList, mCurrentContentId, mUserId, mHbMediaManager);
        return mAdapter;
    }


    @Override
    public void initMoreData() {
        setHeadView();
        mEdit_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindMoreEvent() {
        mEdit_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writing is refused until at least one baby is known. A null or empty list shows
                // a dialog whose confirm button routes to the baby editor, and the click ends
                // there.
                if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {//完善宝宝信息
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                        }
                    });
                    return;
                }
                // The topic preset is read from the first loaded content, so with no rows there is
                // nothing to pass and the click does nothing.
                if (mDataList.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // type and type_id are strings that must hold decimal integers, because
                // Integer.parseInt throws otherwise. The first content must also carry at least
                // one topic for get(0) to succeed.
                bundle.putInt("it_topic_type", Integer.parseInt(mDataList.get(0).topics.get(0).type));
                bundle.putInt("it_topic_type_id", Integer.parseInt(mDataList.get(0).topics.get(0).type_id));
                bundle.putString("it_topic_content", mDataList.get(0).topics.get(0).content);
                ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
            }
        });
    }

    @Override
    public void userRefresh() {
        // Resetting the offset first makes every refresh start from the top, while onLoadMore
        // sends the inherited mNextOffset unchanged.
        mNextOffset = 0;
        presenter.GetContentsHasTopic(topicId, mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.GetContentsHasTopic(topicId, mNextOffset);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The position is used as a direct index into mDataList, and only the content id is handed
        // to the detail screen.
        bundle.putInt("Content_id", mDataList.get(position).getContent_id());
        Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onGetCircleContentSuccess(BaseOffsetResponse<Content> getContentResponse) {
        showOverLay("content");
        this.getContentResponse = getContentResponse;
        onGetDataSuccess(this.getContentResponse);
    }

    @Override
    public void onGetCircleContentFailed() {
        onGetDataError();
        // The error overlay is shown even when earlier pages are already loaded.
        showOverLay("error");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus uses its default POSTING mode and onRefresh runs on
     * whatever thread posted the event. The two handlers below are always delivered on the main
     * thread.
     */
    @Subscribe
    public void onUserEvent(RefreshCircleEvent refreshCircleEvent) {
        onRefresh();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryRefreshEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null checks cover lifecycle calls that arrive before setUpDataAdapter has created
        // the manager.
        if (mHbMediaManager != null) {
            mHbMediaManager.onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHbMediaManager != null) {
            mHbMediaManager.onStop(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHbMediaManager != null) {
            mHbMediaManager.onPause();
        }
    }

    private void setHeadView() {

    }

}
