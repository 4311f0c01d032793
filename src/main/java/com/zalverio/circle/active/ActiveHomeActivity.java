/*
 * Shows a club's current activities as a vertical list and its ended activities as a horizontal
 * strip below it, and refreshes both with pull-to-refresh. Each refresh calls the presenter's
 * getClubActive and getClubHistoryActive. The presenter answers through the four onGer callbacks,
 * which end the refresh, fill the two adapters and switch the history section and overlay.
 * bindEvent uses adapterListView from initData and recyclerViewAdapter from initView, so it must
 * run after both. Tapping an item opens ActiveDetailActivity with its activity_id. The nav bar's
 * right button and the more button open HistoryAndAttendActiveActivity with a pager_type extra.
 */
package com.zalverio.circle.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.circle.R;
import com.zalverio.circle.active.adapter.ActiveHomeAdapter;
import com.zalverio.circle.active.adapter.ActiveHomeFootAdapter;
import com.zalverio.circle.active.contract.ActiveHomeContract;
import com.zalverio.circle.active.presenter.ActiveHomePresenterImpl;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.JoinActiveEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des: 活动页主页面
 */
@Route(path = "/active/ActiveHomeActivity")
public class ActiveHomeActivity extends HBaseActivity<ActiveHomeContract.Presenter> implements ActiveHomeContract.View, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Pull-to-refresh container. Every success and failure callback calls refreshComplete on it,
     * so whichever answer arrives first ends the refresh animation.
     */
    PtrFrameLayout mPtrFrame;
    private NavigationBarView nbv;
    private RecyclerView listview;
    private LinearLayout ll_history;
    private LinearLayout moreBt;
    private ActiveHomeAdapter adapterListView;
    private RecyclerView mRecyclerView;
    /**
     * Holds the ended activities shown in the horizontal strip. onGerClubHistoryActiveSuccess
     * fills it.
     */
    private ActiveHomeFootAdapter recyclerViewAdapter;
    private View space_layout;
    private ScrollView mScrollView;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_activehome;
    }

    @Override
    public ActiveHomeContract.Presenter onSetPresent() {
        return new ActiveHomePresenterImpl(this);
    }

    /**
     * Runs on the main thread when a JoinActiveEvent is posted and triggers an automatic refresh
     * after 500 ms, so the lists show the new join state. The runnable returns without refreshing
     * if mPtrFrame is null by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(JoinActiveEvent event) {
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame == null) return;
                mPtrFrame.autoRefresh(true);
            }
        }, 500);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        listview = (RecyclerView) findViewById(R.id.listview);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        moreBt = (LinearLayout) findViewById(R.id.more_bt);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_view);
        space_layout = findViewById(R.id.space_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Created with null data and filled later through updataAndClear.
        recyclerViewAdapter = new ActiveHomeFootAdapter(this, null);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        // The history section and its spacer stay hidden until the history request answers.
        ll_history.setVisibility(View.GONE);
        space_layout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        adapterListView = new ActiveHomeAdapter(this, null);
        // Vertical scrolling is turned off, so the list does not scroll on its own and scrolling
        // is left to the layout around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(linearLayoutManager);
        listview.setAdapter(adapterListView);
    }

    @Override
    public void bindEvent() {
        // Keeps the refresh header showing for at least 1000 ms, even when both answers arrive
        // sooner.
        mPtrFrame.setLoadingMinTime(1000);
        // Starts the first load 500 ms after binding. autoRefresh enters the refresh state and
        // runs the handler set just below.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame == null) return;
                mPtrFrame.autoRefresh(true);
            }
        }, 500);
        // Every refresh, manual or automatic, sends both requests at once.
        mPtrFrame.setPtrHandler(new SimpPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.getClubActive();
                presenter.getClubHistoryActive();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHistoryAndAttendActiveActivity("Attend_Active_Pager");
            }
        });
        moreBt.setOnClickListener(v -> {
            toHistoryAndAttendActiveActivity("History_Active_Pager");
        });
        adapterListView.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Any exception while reading the clicked item, such as a position outside the
                // data, is logged and no screen opens.
                try {
                    Intent intent = new Intent(ActiveHomeActivity.this, ActiveDetailActivity.class);
                    // activity_id is turned into a String by joining it to an empty string. The
                    // detail screen reads it under the key "activity_id".
                    intent.putExtra("activity_id", "" + recyclerViewAdapter.getData().get(position).activity_id);
                    startActivity(intent);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Retry from the error overlay repeats both requests directly, without the pull animation.
        setOnRetryCallback(new OverLayout.OnRetryCallback() {
            @Override
            public void OnRetry() {
                presenter.getClubActive();
                presenter.getClubHistoryActive();
            }
        });
    }

    private void toHistoryAndAttendActiveActivity(String pager_type) {
        Intent intent = new Intent(this, HistoryAndAttendActiveActivity.class);
        intent.putExtra("pager_type", pager_type);
        startActivity(intent);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * Switches the overlay to content and replaces the whole vertical list with the new
     * activities.
     */
    @Override
    public void onGerClubActiveSuccess(ArrayList<ActivitiesActivityResponse> activitiesActivityResponses) {
        showOverLay("content");
        mPtrFrame.refreshComplete();
        adapterListView.updataAndClear(activitiesActivityResponses);
    }

    /**
     * Shows the error overlay even if the history request succeeded, because both share one
     * overlay.
     */
    @Override
    public void onGerClubActiveFail() {
        mPtrFrame.refreshComplete();
        showOverLay("error");
    }

    /**
     * Shows the section first, then hides it again when there is nothing to show. For example, 3
     * items fill the strip and keep it visible, while an empty or null item list hides the
     * section, strip and spacer. A null response returns early and leaves the section visible with
     * its old strip contents.
     */
    @Override
    public void onGerClubHistoryActiveSuccess(GetClubsClubIdActivitiesInactiveResponse onGerHistoryActiveSuccess) {
        ll_history.setVisibility(View.VISIBLE);
        space_layout.setVisibility(View.VISIBLE);
        mPtrFrame.refreshComplete();
        if (onGerHistoryActiveSuccess == null) return;
        if (onGerHistoryActiveSuccess.getItems() != null && onGerHistoryActiveSuccess.getItems().size() != 0) {
            recyclerViewAdapter.updataAndClear(onGerHistoryActiveSuccess.getItems());
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            space_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the section and spacer with whatever the strip already held, and covers the page with
     * the error overlay.
     */
    @Override
    public void onGerClubHistoryActiveFail() {
        space_layout.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.VISIBLE);
        mPtrFrame.refreshComplete();
        showOverLay("error");
    }

    /**
     * Click handler for the vertical list, registered in bindEvent. It opens the detail screen for
     * the tapped activity.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ActiveDetailActivity.class);
        intent.putExtra("activity_id", "" + adapterListView.getData().get(position).activity_id);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

}
