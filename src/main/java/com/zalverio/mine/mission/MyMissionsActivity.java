/*
 * Lists the missions of one user page by page and opens a preview of the tapped mission. initView
 * reads the source screen and the passed user id. From these it picks the title, whether the
 * adapter shows buttons, and which user id to query. Both loads send that id as a string together
 * with mNextPageIndex, and results go to onGetDataSuccess or onGetDataError. A
 * WriteMissionRefreshEvent triggers onRefresh.
 */
package com.zalverio.mine.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.adapter.MyMissionsAdapter;
import com.zalverio.mine.mission.contract.MyMissionsContract;
import com.zalverio.mine.mission.presenter.MyMissionsPresenterImpl;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/MyMissionsActivity")
public class MyMissionsActivity extends BasePtrStyleActivity<UserMissions
        , MyMissionsContract.Presenter, BasePageResponse<UserMissions>>
            implements MyMissionsContract.View {
    String mFromWhere = "";//从哪个页面跳转过来的，默认为空。如果从PersonHome页面跳转过来，则为：from_personhomeactivity
    int mUserId;//要查看哪个用户的活动列表。默认本人

    private NavigationBarView nbv;

    /**
     * This is the "it_user_id" extra, or -1 when it is absent.
     */
    private int mIntentUserId;
    /**
     * This is the signed-in user's id from BaseApplication, read once in initView.
     */
    private int LocalUserId;

    /**
     * Passed as the adapter's last argument. It is false only when the screen was opened from the
     * person home page for a different user id.
     */
    boolean isShowBtn = true;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_mymissions;
    }


    @Override
    public void bindMoreEvent() {

    }

    @Override
    public MyMissionsContract.Presenter onSetPresent() {
        return new MyMissionsPresenterImpl(this);
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        mFromWhere = getIntent().getStringExtra("it_from_where");
        mIntentUserId = getIntent().getIntExtra("it_user_id",-1);
        LocalUserId = BaseApplication.getUserId();

        // The string literal goes first, so a null "it_from_where" extra falls through to the else
        // branch. From the person home page, a matching id shows the own-missions title with
        // buttons. Any other id, including -1 when the extra is missing, shows the other title
        // without buttons and queries that id.
        if ("from_personhomeactivity".equals(mFromWhere)){
            if (mIntentUserId == LocalUserId){
                nbv.setCenterTxtOrIcon(R.string.mine_mission_mymission_mine, 0);
                isShowBtn = true;
                mUserId = LocalUserId;
            }else {
                nbv.setCenterTxtOrIcon(R.string.mine_mission_mymission, 0);
                isShowBtn = false;
                mUserId = mIntentUserId;
            }
        }else {
            // Any other source behaves like viewing one's own missions.
            nbv.setCenterTxtOrIcon(R.string.mine_mission_mymission_mine, 0);
            isShowBtn = true;
            mUserId = LocalUserId;
        }

    }

    @Override
    public MultiItemTypeAdapter<UserMissions> setUpDataAdapter() {
        return new MyMissionsAdapter(mContext, mDataList, true,isShowBtn);
    }

    @Override
    public void userRefresh() {
        // The int is turned into a decimal string, for example 42 becomes "42".
        presenter.GetUsersUserIdMissions(mUserId+"",mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.GetUsersUserIdMissions(mUserId+"",mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, MissionsPreviewActivity.class);
        Bundle bundle = new Bundle();
        // The tapped mission is passed whole under "usermissions_data". The position indexes
        // mDataList directly, with no try/catch here.
        bundle.putSerializable("usermissions_data",mDataList.get(position));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void GetUsersUserIdMissions_Fail() {
        onGetDataError();
    }

    @Override
    public void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response) {
        onGetDataSuccess(response);
    }

    @Override
    public String setReportPagerName() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteMissionRefreshEvent event) {
        onRefresh();
    }
}
