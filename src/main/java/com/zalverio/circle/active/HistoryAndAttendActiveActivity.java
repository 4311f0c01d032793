/*
 * One paged list screen with two modes, history and attended activities, chosen by the pager_type
 * extra. BasePtrStyleActivity owns mDataList, mNextPageIndex and the refresh and load-more flow.
 * userRefresh and onLoadMore make the same presenter call, and the presenter answers through
 * onGetRequestDataSuccess or onGetRequestDataFail, which pass to the base class's onGetDataSuccess
 * or onGetDataError. pager_type is read in initView and given to the adapter in setUpDataAdapter.
 */
package com.zalverio.circle.active;

import android.content.Intent;
import android.view.View;

import com.zalverio.circle.R;
import com.zalverio.circle.active.adapter.HistoryAndAttendAdapter;
import com.zalverio.circle.active.contract.HistoryAndAttendActiveContract;
import com.zalverio.circle.active.presenter.HistoryAndAttendActivePresenterImpl;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;

/**
 * des: 历史活动页面
 */
public class HistoryAndAttendActiveActivity extends BasePtrStyleActivity<ActivitiesActivityResponse, HistoryAndAttendActiveContract.Presenter, GetClubsClubIdActivitiesInactiveResponse> implements HistoryAndAttendActiveContract.View {

    private NavigationBarView nbv;
    private String pager_type;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_historyandattendactive;
    }

    @Override
    public HistoryAndAttendActiveContract.Presenter onSetPresent() {
        return new HistoryAndAttendActivePresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        // Expected values are "History_Active_Pager" or "Attend_Active_Pager", as sent by
        // ActiveHomeActivity. Any other value leaves the layout's title unchanged.
        pager_type = getIntent().getStringExtra("pager_type");
        if (pager_type.equals("History_Active_Pager")) {
            nbv.setmCenterText("历史活动");
        } else if (pager_type.equals("Attend_Active_Pager")) {
            nbv.setmCenterText("已参加");
        }
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public MultiItemTypeAdapter<ActivitiesActivityResponse> setUpDataAdapter() {
        // The adapter shares mDataList, so rows added by the base class show up in it and
        // onItemClick indexes the same list.
        return new HistoryAndAttendAdapter(this, mDataList, pager_type);
    }

    @Override
    public void userRefresh() {
        // Which page is fetched depends only on mNextPageIndex, which the base class keeps.
        presenter.getRequestData(pager_type, mNextPageIndex);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public void onLoadMore() {
        presenter.getRequestData(pager_type, mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ActiveDetailActivity.class);
        intent.putExtra("activity_id", "" + mDataList.get(position).activity_id);
        startActivity(intent);
    }

    /**
     * The content overlay is shown before the base class merges the page.
     */
    @Override
    public void onGetRequestDataSuccess(GetClubsClubIdActivitiesInactiveResponse onGerHistoryActiveSuccess) {
        showOverLay("content");
        super.onGetDataSuccess(onGerHistoryActiveSuccess);
    }

    /**
     * The error overlay appears only when nothing is loaded yet, so a failed load-more keeps the
     * rows already shown.
     */
    @Override
    public void onGetRequestDataFail() {
        onGetDataError();
        if (mDataList.isEmpty()) {
            showOverLay("error");
        }
    }

}
