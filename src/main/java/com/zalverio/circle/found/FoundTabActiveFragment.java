/*
 * Shows a lazily loaded, pull-to-refresh list of activity items, with paging and list state kept
 * by the base class. Both refresh and load-more ask the presenter for the page at mNextPageIndex,
 * and the presenter replies through onGetArticleDataSuccess or onGetArticleDataFail. Tapping an
 * item routes to the activity detail screen with that item's activity_id.
 */
package com.zalverio.circle.found;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.found.adapter.ActiveAdapter;
import com.zalverio.circle.found.contract.ActiveFragmentContract;
import com.zalverio.circle.found.presenter.ActivePresenterImpl;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;

public class FoundTabActiveFragment extends BasePtrStyleLazyLoadFragment<ActivitiesActivityResponse, ActiveFragmentContract.Presenter, GetClubsClubIdActivitiesResponse> implements ActiveFragmentContract.View {

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void initMoreData() {
        super.initMoreData();
        // Cached data is requested after the base initialisation has run.
        presenter.setCacheData();
    }

    @Override
    public void bindMoreEvent() {

    }


    @Override
    public MultiItemTypeAdapter<ActivitiesActivityResponse> setUpDataAdapter() {
        return new ActiveAdapter(mContext, mDataList);
    }

    @Override
    public void userRefresh() {
        // Refresh and load-more send the same request, so which page arrives depends only on
        // mNextPageIndex as the base class holds it.
        presenter.getColumnArticleList(mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getColumnArticleList(mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The id is sent as a string, built by concatenation from the item's field.
        bundle.putString("activity_id", mDataList.get(position).activity_id + "");
        ARouter.getInstance().build("/circle/ActiveDetailActivity").with(bundle).navigation();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fount_tab;
    }

    @Override
    public ActiveFragmentContract.Presenter onSetPresent() {
        return new ActivePresenterImpl(this);
    }

    @Override
    public void onGetArticleDataSuccess(GetClubsClubIdActivitiesResponse response) {
        // The overlay switches to content before the base class consumes the response. On failure
        // the order is reversed: error handling runs first, then the error overlay.
        showOverLay("content");
        onGetDataSuccess(response);
    }

    @Override
    public void onGetArticleDataFail() {
        onGetDataError();
        showOverLay("error");
    }
}
