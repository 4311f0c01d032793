/*
 * Shows a paged feed of mission contents below a header that lists up to three of the user's
 * missions. A refresh asks the presenter for both the missions and the feed, and load-more fetches
 * only the feed. The presenter answers through the contract callbacks: missions fill the header,
 * and feed results go to the base class paging. EventBus mission and diary events trigger a full
 * refresh between initView and onDestroy.
 */
package com.zalverio.circle.missions;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.missions.adapter.MissionsAdapter;
import com.zalverio.circle.missions.contract.MissionsContract;
import com.zalverio.circle.missions.presenter.MissionsPresenter;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyByOffsetLoadFragment;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.CreateMissionEvent;
import zalverio.com.hbase.eventbusbean.JoinMissionsSuccessEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.reflect.HBaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：  打卡fragment， 添加了上半部分我的打卡
 */
public class MissionsFragment1 extends BasePtrStyleLazyByOffsetLoadFragment<Content, MissionsContract.Presenter, GetContentsResponse> implements MissionsContract.View {

    private static final String TAG = "MissionsFragment";
    /**
     * 默认的type
     */
    public static final int DEFAULT_TYPE_ADAPTER = -1;
    private MissionsAdapter mMissionsAdapter;
    private RelativeLayout mRl_my_mission;
    private TextView mTv_add_mission;
    private RecyclerView mRecyclerview_top;
    private List<UserMissions> mMissionsData = new ArrayList<>();
    private LinearLayout mLl_more_layout;
    private View headerView;
    private TextView mTv_more;
    private RelativeLayout mRl_rcommend;
    private TextView mTv_rcommend;
    private View mView_bottom;

    /**
     * Passed to the read-circle adapter when it is built; it starts as Common.INVALID_INT_VALUE.
     */
    public int mCurrentContentId = Common.INVALID_INT_VALUE;
    private int mCurrentUserId;

    /**
     * The int argument is stored under CATEGORY_TYPE in the arguments bundle.
     */
    public static MissionsFragment1 newInstance(int title) {
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_TYPE", title);
        MissionsFragment1 fragment = new MissionsFragment1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_read_missions1;
    }

    @Override
    public MissionsContract.Presenter onSetPresent() {
        return new MissionsPresenter(this);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so the four event handlers below only
        // fire between those two calls.
        EventBus.getDefault().register(this);
        super.initView();
        mCurrentUserId = BaseApplication.getUserId();
        setEmptyView(R.mipmap.following_empty,"关注感兴趣的家庭，了解更多阅读趣事");
    }

    @Override
    public void initMoreData() {
        setHeadView();
    }

    /**
     * Builds the header listing the user's missions and adds it above the feed. It stays hidden
     * until the first missions response arrives.
     */
    private void setHeadView() {
        // The decor view is passed only so that the root layout params resolve; attachToRoot is
        // false.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_read_punch_card_top1, (ViewGroup) mContext.getWindow().getDecorView(), false);
        mRl_my_mission = (RelativeLayout) headerView.findViewById(R.id.rl_my_mission);
        mTv_add_mission = (TextView) headerView.findViewById(R.id.tv_add_mission);
        mRecyclerview_top = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        mView_bottom = headerView.findViewById(R.id.bottom_bg);
        // The adapter must exist before setRecycleview, which attaches this field to the
        // RecyclerView and sets its click listener.
        mMissionsAdapter = new MissionsAdapter(mContext, mMissionsData, true);
        setRecycleview(mRecyclerview_top, mMissionsData);
        mLl_more_layout = (LinearLayout) headerView.findViewById(R.id.ll_more_layout);
        mTv_more = (TextView) headerView.findViewById(R.id.tv_more);
        mRl_rcommend = (RelativeLayout) headerView.findViewById(R.id.rl_rcommend);
        mTv_rcommend = (TextView) headerView.findViewById(R.id.tv_rcommend);
        mRecyclerViewAdapter.addHeaderView(headerView);

        headerView.setVisibility(View.GONE);

    }


    @Override
    public void bindMoreEvent() {
        // The add button shows when has_reading_punch is 1 and hides when there is no user or the
        // value is 0. Any other value leaves its visibility unchanged.
        if (BaseApplication.getUser() != null && 1 == BaseApplication.getUser().has_reading_punch) {
            mTv_add_mission.setVisibility(View.VISIBLE);
        } else if (BaseApplication.getUser() == null || BaseApplication.getUser().has_reading_punch == 0) {
            mTv_add_mission.setVisibility(View.GONE);
        }
        mTv_add_mission.setOnClickListener(view -> ARouter.getInstance().build("/mine/CreateMissionsActivity").navigation());
        mTv_more.setOnClickListener(view -> ARouter.getInstance().build("/mine/MyMissionsActivity").navigation());

    }


    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        mAdapter = HBaseProvider.<Content>getReadCircleAdapter(mContext, mDataList, mCurrentContentId, mCurrentUserId, DEFAULT_TYPE_ADAPTER);
        return mAdapter;
    }

    /**
     * A refresh reloads page 1 of the user's missions and the content feed at mNextOffset.
     */
    @Override
    public void userRefresh() {
        presenter.GetUsersUserIdMissions(mCurrentUserId + "", 1);
        presenter.GetMissionContents(mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.GetMissionContents(mNextOffset);
    }

    @Override
    public void onItemClick(View view, int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("Content_id", mDataList.get(i).content_id);
        Intent intent = new Intent(getActivity(), ReadCircleDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response) {
        mMissionsData.clear();
        headerView.setVisibility(View.VISIBLE);
        if (response.getItems() != null && response.getItems().size() <= 3) {
            mMissionsData.addAll(response.getItems());
            mLl_more_layout.setVisibility(View.GONE);
        } else if (response.getItems() != null) {
            mMissionsData.addAll(response.getItems().subList(0, 3));
            mLl_more_layout.setVisibility(View.VISIBLE);
        }
        mMissionsAdapter.notifyDataSetChanged();
        // With no missions the header itself stays visible, but its mission row and bottom strip
        // are hidden.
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
    public void GetMissionContents_Success(GetContentsResponse response) {
        // Paging, appending and empty handling for the feed are delegated to the base class.
        super.onGetDataSuccess(response);
    }

    @Override
    public void GetMissionContents_Fail() {
        super.onGetDataError();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }


    /**
     * The empty state is suppressed, so an empty feed shows no overlay. Any other state goes to
     * overLay when it exists.
     */
    @Override
    public void showOverLay(String strType) {
        if ("empty".equals(strType)) {
            return;
        }

        if (overLay != null) {
            overLay.show(strType);
        }
    }

    /**
     * Vertical scrolling is disabled so the nested header list does not scroll inside the outer
     * feed. Tapping a mission opens the preview screen with that mission serialized into the
     * bundle.
     */
    private void setRecycleview(RecyclerView recyclerView, List<UserMissions> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mMissionsAdapter);
        mMissionsAdapter.setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", mMissionsData.get(position));
                ARouter.getInstance().build("/mine/MissionsPreviewActivity").with(bundle).navigation();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Lifecycle calls reach the feed adapter only once it has been created.
        if (mAdapter != null) {
            mAdapter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    /**
     * Writing, creating or joining a mission, and writing a diary, each trigger a full refresh on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteMissionRefreshEvent event) {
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
