/*
 * Shows the signed-in user's own missions in a list header. Beneath it the main list holds either
 * page-indexed recommended missions or, when that list comes back empty, an offset-paged feed of
 * mission contents. A refresh asks the presenter for both the user's missions and the
 * recommendations, and the recommendation callback sets isOffsetWay, which then steers
 * setUpDataAdapter and onLoadMore. Content results pass through onContentSuccess and
 * notifyContentItems, which share mDataContent and mNextOffset with the feed adapter. EventBus
 * events about writing, creating or joining missions trigger onRefresh, and lifecycle callbacks
 * are forwarded to the content adapter.
 */
package com.zalverio.mine.growing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.adapter.MissionsAdapter;
import com.zalverio.mine.growing.adapter.RecommendMissionsAdapter;
import com.zalverio.mine.growing.contract.MissionsContract;
import com.zalverio.mine.growing.presenter.MissionsPresenter;
import com.zalverio.mine.mission.CreateMissionsActivity;
import com.zalverio.mine.mission.MissionsPreviewActivity;
import com.zalverio.mine.mission.MyMissionsActivity;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.GetMissionsRecommendResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.CreateMissionEvent;
import zalverio.com.hbase.eventbusbean.JoinMissionsSuccessEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.reflect.HBaseProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionsFragment extends MissionsBaseFragment<UserMissions, MissionsContract.Presenter, GetMissionsRecommendResponse> implements MissionsContract.View {

    private static final String TAG = MissionsFragment.class.getSimpleName();
    private View headerView;
    private RelativeLayout mRl_my_mission, mRl_rcommend;
    private TextView mTv_add_mission, mTv_more, mTv_rcommend;
    private RecyclerView mRecyclerview_top;
    private MissionsAdapter mMissionsAdapter;
    private List<UserMissions> mMissionsData = new ArrayList<>();
    /**
     * Passed unchanged into the content-feed adapter built in setUpDataAdapter; it starts at
     * Common.INVALID_INT_VALUE and this class never changes it.
     */
    public int mCurrentContentId = Common.INVALID_INT_VALUE;
    /**
     * Backing list of the content-feed adapter. notifyContentItems clears it on an offset-0 load
     * and appends later pages, so the adapter must be notified after each change.
     */
    List<Content> mDataContent = new ArrayList<>();
    private LinearLayout mLl_more_layout;
    /**
     * Read from BaseApplication in initMoreData and used both for the user's missions request and
     * for the content adapter.
     */
    private int mCurrentUserId;
    private View mView_bottom;
    /*用于断网状态 判断 内容 是否刷新过了*/
    private boolean isLoadContent = false;


    @Override
    public int onSetLayoutId() {
        return R.layout.frag_read_missions;
    }

    @Override
    public MissionsContract.Presenter onSetPresent() {
        return new MissionsPresenter(this);
    }

    @Override
    public void initView() {
        // Registration comes before super.initView so the subscriber is live as soon as the view
        // is built; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.initView();
        setEmptyView(R.mipmap.following_empty, "关注感兴趣的家庭，了解更多阅读趣事");
    }


    @Override
    public void initMoreData() {
        mCurrentUserId = BaseApplication.getUserId();
        setHeadView();
    }


    private void setHeadView() {
        // The decor view is passed only for layout params (attachToRoot is false); the view is
        // attached later as a header of the outer list adapter.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_read_punch_card_top, (ViewGroup) mContext.getWindow().getDecorView(), false);
        mRl_my_mission = (RelativeLayout) headerView.findViewById(R.id.rl_my_mission);
        mTv_add_mission = (TextView) headerView.findViewById(R.id.tv_add_mission);
        mRecyclerview_top = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        mView_bottom = headerView.findViewById(R.id.bottom_bg);

        // The header list shares mMissionsData with this adapter, so
        // GetUsersUserIdMissions_Success edits that list in place and calls notifyDataSetChanged
        // rather than replacing it.
        mMissionsAdapter = new MissionsAdapter(mContext, mMissionsData, true);
        setRecycleview(mRecyclerview_top, mMissionsData);


        mLl_more_layout = (LinearLayout) headerView.findViewById(R.id.ll_more_layout);
        mTv_more = (TextView) headerView.findViewById(R.id.tv_more);
        mRl_rcommend = (RelativeLayout) headerView.findViewById(R.id.rl_rcommend);
        mTv_rcommend = (TextView) headerView.findViewById(R.id.tv_rcommend);

        mRecyclerViewAdapter.addHeaderView(headerView);
        // Stays hidden until either the missions request or the recommendation request succeeds,
        // and each of those makes it visible.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindMoreEvent() {
        // The add-mission entry shows only when has_reading_punch is 1 and hides when there is no
        // user or the flag is 0; any other flag value leaves its current visibility unchanged.
        if (BaseApplication.getUser() != null && BaseApplication.getUser().has_reading_punch == 1) {
            mTv_add_mission.setVisibility(View.VISIBLE);
        } else if (BaseApplication.getUser() == null || BaseApplication.getUser().has_reading_punch == 0) {
            mTv_add_mission.setVisibility(View.GONE);
        }

        mTv_add_mission.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CreateMissionsActivity.class);
            mContext.startActivity(intent);
        });

        mTv_more.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MyMissionsActivity.class);
            mContext.startActivity(intent);
        });
    }

    /**
     * Passed as the last argument to HBaseProvider.getReadCircleAdapter in offset mode.
     */
    public static final int DEFAULT_TYPE_ADAPTER = -1;

    @Override
    public MultiItemTypeAdapter<UserMissions> setUpDataAdapter() {
        // isOffsetWay selects the feed. When it is true, the content adapter is built over
        // mDataContent via HBaseProvider and started if one was returned. When it is false,
        // mDataList is wrapped in RecommendMissionsAdapter.
        if (isOffsetWay) {
            mAdapter = HBaseProvider.getReadCircleAdapter(mContext, mDataContent, mCurrentContentId, mCurrentUserId, DEFAULT_TYPE_ADAPTER);

            if (null != mAdapter) {
                mAdapter.onStart();
            }
        } else {
            mAdapter = new RecommendMissionsAdapter(mContext, mDataList);
        }
        return mAdapter;
    }


    @Override
    public void userRefresh() {
        // The user's missions request always asks for page 1 and passes the id as a string, while
        // recommendations use the base class's current page index.
        presenter.GetUsersUserIdMissions(mCurrentUserId + "", 1);
        presenter.GetMissionsRecommend(mNextPageIndex);
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onLoadMore() {
        // Load-more follows the active mode: the content feed pages by mNextOffset,
        // recommendations by mNextPageIndex.
        if (isOffsetWay) {
            presenter.GetMissionContents(mNextOffset);
        } else {
            presenter.GetMissionsRecommend(mNextPageIndex);
        }
    }


    @Override
    public void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response) {
        mMissionsData.clear();
        headerView.setVisibility(View.VISIBLE);
        // Caps the header at three missions. With 5 items, subList(0, 3) keeps the first three and
        // shows the "more" row that opens MyMissionsActivity; with 3 or fewer, all are shown and
        // the row is hidden. A null item list leaves the header list empty.
        if (response.getItems() != null && response.getItems().size() <= 3) {
            mMissionsData.addAll(response.getItems());
            mLl_more_layout.setVisibility(View.GONE);
        } else if (response.getItems() != null) {
            mMissionsData.addAll(response.getItems().subList(0, 3));
            mLl_more_layout.setVisibility(View.VISIBLE);
        }
        mMissionsAdapter.notifyDataSetChanged();

        // With no missions, the "my missions" title row and the bottom background are hidden,
        // leaving only the recommendation title in the header.
        if (mMissionsData.size() > 0) {
            mRl_my_mission.setVisibility(View.VISIBLE);
            mView_bottom.setVisibility(View.VISIBLE);
        } else {
            mRl_my_mission.setVisibility(View.GONE);
            mView_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void GetUsersUserIdMissions_Fail() {
    }

    @Override
    public void GetMissionsRecommend_Success(GetMissionsRecommendResponse response) {
        headerView.setVisibility(View.VISIBLE);
        // The base class handles the response first, and the emptiness of mDataList afterwards
        // decides the mode.
        onGetDataSuccess(response);
        if (mDataList.isEmpty()) {
            // With no recommendations, the flag is set before setUpRecycleView so the rebuilt
            // adapter is the content feed; the feed is then loaded from offset 0.
            isOffsetWay = true;
            setUpRecycleView();
            mNextOffset = 0;
            presenter.GetMissionContents(mNextOffset);
            mTv_rcommend.setText("打卡动态");
        } else {
            // Once content has been loaded, the list is set up again before the flag is cleared
            // and the recommendation title is shown.
            if (isLoadContent) setUpRecycleView();
            isOffsetWay = false;
            mRl_rcommend.setVisibility(View.VISIBLE);
            mTv_rcommend.setText("推荐打卡");
        }
        // Adds the header back only if the list adapter currently holds no header views, so it is
        // not added twice.
        if (mRecyclerViewAdapter.getHeaderViewsCount() == 0)
            mRecyclerViewAdapter.addHeaderView(headerView);
    }

    @Override
    public void GetMissionsRecommend_Fail() {
        onGetDataError();
    }



    @Override
    public void GetMissionContents_Success(GetContentsResponse response) {
        onContentSuccess(response);
    }

    @Override
    public void GetMissionContents_Fail() {

        onDataContentError();
    }

    /**
     * 无网络样式的遮盖
     */
    @Override
    public void showOverLay(String tag) {
        // The "empty" tag never reaches the overlay; any other tag is shown only if an overlay
        // exists.
        if ("empty".equals(tag)) {
            return;
        }
        if (null != overLay) {
            overLay.show(tag);
        }

    }

    private void setRecycleview(RecyclerView recyclerView, List<UserMissions> dataList) {
        // Vertical scrolling is disabled so the nested header list lays out all its rows and
        // scrolling is left to the outer list.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mMissionsAdapter);

        mMissionsAdapter.setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, MissionsPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The clicked UserMissions is read from mMissionsData by position and cast to
                // Serializable for the "usermissions_data" extra of MissionsPreviewActivity.
                bundle.putSerializable("usermissions_data", (Serializable) mMissionsData.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    //帖子
    public void onContentSuccess(GetContentsResponse response) {
        isLoadContent = true;
        // A nonzero offset means this response answers a load-more, so the load-more flag is
        // cleared.
        if (mNextOffset != 0) {
            isLoadMore = false;
        }
        showOverLay("content");
        // A null response ends the load as unsuccessful, and mHasLoadedOnce is reset if no content
        // has been shown yet.
        if (null == response) {
            completeLoad(false);
            if (mDataContent.isEmpty()) {
                mHasLoadedOnce = false;
            }
            return;
        }
        mHasLoadedOnce = true;
        // notifyContentItems clears mDataContent when the requested offset is 0, so the next
        // offset is assigned only after that call.
        notifyContentItems(response.items);
        mNextOffset = response.next;
    }

    //成功
    public void notifyContentItems(List<Content> items) {
        // Offset 0 marks a first or refreshed load, so old content is dropped before appending.
        // This relies on mNextOffset still holding the requested offset.
        if (mNextOffset == 0) {
            mDataContent.clear();
        }
        completeLoad(isRefresh);
        // An empty page hides the recommendation title only when no content exists at all;
        // otherwise earlier pages stay and the title stays visible.
        if (items == null || items.isEmpty()) {
            if (mDataContent.isEmpty()) {
                mRl_rcommend.setVisibility(View.GONE);
                mHasLoadedOnce = false;
            } else {
                mRl_rcommend.setVisibility(View.VISIBLE);
            }
            return;
        }
        mDataContent.addAll(items);
        mAdapter.notifyDataSetChanged();
    }


    //失败
    public void onDataContentError() {
        isLoadContent = true;
        // Mirrors the success path: the load-more flag is cleared for a nonzero offset, the
        // pull-to-refresh and footer are reset and isRefresh is cleared, while mDataContent is
        // left unchanged.
        if (mNextOffset != 0) {
            isLoadMore = false;
        }
        if (null != mRecyclerview) {
            mRecyclerview.refreshComplete();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }
        isRefresh = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle calls here, in onStop and in onPause go only to the content-feed adapter; a
        // RecommendMissionsAdapter is skipped.
        if (mAdapter != null && !(mAdapter instanceof RecommendMissionsAdapter)) {
            mAdapter.onStart();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null && !(mAdapter instanceof RecommendMissionsAdapter)) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null && !(mAdapter instanceof RecommendMissionsAdapter)) {
            mAdapter.onPause();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /*******************************************************************有关eventbus 事件处理******************************************************************************/

    /**
     * event bus 处理打卡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteMissionRefreshEvent event) {
        // This subscriber and the three below run on the main thread, and each one handles its
        // event type by calling onRefresh.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateMissionEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinMissionsSuccessEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        onRefresh();
    }
}
