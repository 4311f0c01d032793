/*
 * Lists the participants of one mission page by page. initMoreData takes the mission from the
 * "usermissions_data" extra. userRefresh and onLoadMore both pass its mission_id and
 * mNextPageIndex to the presenter, whose success and failure callbacks go to the base class's
 * onGetDataSuccess and onGetDataError. Tapping a row opens that participant's home page through
 * ARouter.
 */
package com.zalverio.mine.mission;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.adapter.MissionsUserAdapter;
import com.zalverio.mine.mission.contract.MissionsUserListContract;
import com.zalverio.mine.mission.presenter.MissionsUserListPresenterImpl;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.mission.MissionsUserBean;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;

/**
 * 活动参与人界面
 */
public class MissionsUserListActivity extends BasePtrStyleActivity<MissionsUserBean
        , MissionsUserListContract.Presenter, BasePageResponse<MissionsUserBean>>
        implements MissionsUserListContract.View{
    UserMissions mUserMissions = null;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_missionsuserlist;
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public MissionsUserListContract.Presenter onSetPresent() {
        return new MissionsUserListPresenterImpl(this);
    }

    @Override
    public void initMoreData() {
        // Both load methods dereference mUserMissions without a null check, so a missing or
        // non-UserMissions extra makes the next load throw.
        mUserMissions = (UserMissions) getIntent().getSerializableExtra("usermissions_data");
    }

    @Override
    public MultiItemTypeAdapter<MissionsUserBean> setUpDataAdapter() {
        return new MissionsUserAdapter(MissionsUserListActivity.this, mDataList);
    }

    @Override
    public void userRefresh() {
        // Refresh and load-more send an identical request; the page is chosen only by
        // mNextPageIndex.
        presenter.getMissionsUser(mUserMissions.mission_id, mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getMissionsUser(mUserMissions.mission_id, mNextPageIndex);
    }

    @Override
    public void getMissionsUserSuccess(BasePageResponse<MissionsUserBean> response) {
        onGetDataSuccess(response);
    }

    @Override
    public void getMissionsUserFail() {
        onGetDataError();
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            Bundle bundle = new Bundle();
            // The user id goes under "userId_key", and any exception, such as a stale position, is
            // caught and printed.
            bundle.putInt("userId_key",mAdapter.getDatas().get(position).user_id);
            ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setReportPagerName() {
        return null;
    }
}
