/*
 * Shows a paged ranking list for one mission, requested through the presenter with the mission's
 * id, a ranking type string and the next page index. A mission has to be handed in through
 * setmUserMissions first, because both load paths send nothing while it or its mission_id is null.
 * Two tabs set the type to "0" or "1", recolour themselves, tell the adapter whether to show
 * energy and then refresh. Presenter results return through getMissionsRankingSuccess and
 * getMissionsRankingFail to the base class's onGetDataSuccess and onGetDataError. The bus
 * registration in initMoreData and the unregistration in onDestroy bracket the two refresh events.
 */
package com.zalverio.mine.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.adapter.MissionsRankingAdapter;
import com.zalverio.mine.mission.contract.MissionsRankingContract;
import com.zalverio.mine.mission.presenter.MissionsRankingPresenterImpl;
import com.zalverio.mine.widget.MissionsRulesDialog;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRankingResponse;
import zalverio.com.api.data.response.mission.UserMissionIdRanking;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbean.MissionsDetailRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜
 */
public class MissionsRankingFragment extends BasePtrStyleLazyLoadFragment<UserMissionIdRanking
        , MissionsRankingContract.Presenter, GetMissionsMissionIdRankingResponse>
        implements MissionsRankingContract.View {

    /**
     * Set by setmUserMissions; its mission_id keys every ranking request, and the whole object is
     * passed on to the diary list screen.
     */
    UserMissions mUserMissions = null;
    /**
     * Holds the user entry of the most recent first-page response.
     */
    UserMissionIdRanking mUserMissionIdRanking = null;
    private View layoutRules;
    private TextView dayTypeTv;
    private TextView energyTypeTv;
    /**
     * Ranking kind sent with every request: "0" comes from the day tab and "1" from the energy
     * tab. It starts as "0", the same value the day tab sets.
     */
    String type = "0";

    /**
     * Must be called before initMoreData runs, or the first userRefresh finds no mission and
     * requests nothing.
     */
    public void setmUserMissions(UserMissions userMissions) {
        mUserMissions = userMissions;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView() and reads from mContentView; bindMoreEvent later attaches
        // listeners to these three views.
        layoutRules = mContentView.findViewById(R.id.layout_rules);
        dayTypeTv = (TextView) mContentView.findViewById(R.id.day_type_tv);
        energyTypeTv = (TextView) mContentView.findViewById(R.id.energy_type_tv);
    }


    @Override
    public int onSetLayoutId() {
        return R.layout.frg_missionsranking;
    }

    /**
     * Both subscribers reload the list on the main thread, but only between the register call in
     * initMoreData and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MissionsDetailRefreshEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteMissionRefreshEvent event) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initMoreData; EventBus keeps a reference to each
        // registered subscriber until it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public MissionsRankingContract.Presenter onSetPresent() {
        return new MissionsRankingPresenterImpl(this);
    }

    @Override
    public void bindMoreEvent() {
        initEmptyStatus();
        // With pull-to-refresh off, reloads in this file come from tab clicks, bus events and
        // load-more.
        mRecyclerview.setPullRefreshEnabled(false);
        layoutRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulesDialg();
            }
        });
        dayTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day tab turns green and the energy tab black, and the adapter is told to
                // hide energy values.
                dayTypeTv.setTextColor(getResources().getColor(R.color.text_color_green_49ac66));
                energyTypeTv.setTextColor(getResources().getColor(R.color.text_black_14171a));
                ((MissionsRankingAdapter)mAdapter).isShowEnergy(false);
                // The type has to change before onRefresh so that the new request carries it.
                type = "0";
                onRefresh();
            }
        });

        energyTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the mirror of the day tab: energy turns green and the adapter shows
                // energy, with type "1".
                dayTypeTv.setTextColor(getResources().getColor(R.color.text_black_14171a));
                energyTypeTv.setTextColor(getResources().getColor(R.color.text_color_green_49ac66));
                ((MissionsRankingAdapter)mAdapter).isShowEnergy(true);
                type = "1";
                onRefresh();
            }
        });
    }

    @Override
    public void initMoreData() {
        super.initMoreData();
        // Events sent before this registration are not received; userRefresh then asks for the
        // first page.
        EventBus.getDefault().register(this);
        userRefresh();
    }

    private void initEmptyStatus() {
        // The empty state uses a bundled animation asset, a message and a size given as 260dp.
        setEmptyView("dageshui.json", "暂无排行榜哦", DimenUtils.dp2px(260));
        TextView emptyContent = (TextView) overLay.getView("empty")
                .findViewById(zalverio.com.widget.R.id.empty_content);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) emptyContent.getLayoutParams();
        // A top margin of -30dp pulls the empty message upward.
        layoutParams3.topMargin = DimenUtils.dp2px(-30);
        emptyContent.setLayoutParams(layoutParams3);
        // This is posted so that it runs after layout, when overLay has layout params. The height
        // is the screen height minus the status bar minus 100dp; for example, 1920 px minus 72 px
        // minus 300 px (if dp2px(100) gives 300) is 1548 px.
        overLay.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = overLay.getLayoutParams();
                lp.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext) - DimenUtils.dp2px(100);
                overLay.setLayoutParams(lp);
            }
        });
    }

    public void showRulesDialg(){
        new MissionsRulesDialog(mContext).show();
    }

    @Override
    public MultiItemTypeAdapter<UserMissionIdRanking> setUpDataAdapter() {
        return new MissionsRankingAdapter(mContext, mDataList, this);
    }

    @Override
    public void userRefresh() {
        // userRefresh and onLoadMore send the same request and differ only in the page that
        // mNextPageIndex holds when each is called.
        if (mUserMissions != null && mUserMissions.mission_id != null){
            presenter.getMissionsRanking(mUserMissions.mission_id,type, mNextPageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        if (mUserMissions != null && mUserMissions.mission_id != null){
            presenter.getMissionsRanking(mUserMissions.mission_id,type, mNextPageIndex);
        }
    }

    @Override
    public void getMissionsRankingSuccess(GetMissionsMissionIdRankingResponse response) {
        // On the first page the caller's own ranking row is put at index 0, before the base class
        // takes the items. A first page without a user object is passed on without that row, and
        // a null page as the base class takes it.
        if (mNextPageIndex == 1){
            if (response != null && response.user != null){
                mUserMissionIdRanking = response.user;
                // Only a user entry with a positive user_id is inserted. The insert assumes that
                // response.items is non-null whenever response.user is present.
                if (mUserMissionIdRanking != null && mUserMissionIdRanking.user_id > 0){
                    response.items.add(0,response.user);
                }
            }
        }
        // Both branches end here, so later pages and pages without a user pass through unchanged.
        onGetDataSuccess(response);
    }

    @Override
    public void getMissionsRankingFail() {
        onGetDataError();
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            Bundle bundle = new Bundle();
            // The position indexes adapter data, which on the first page can start with the
            // inserted user row, so a tap on row 0 can open the caller's own profile. An
            // out-of-range position or another exception is caught and printed instead of
            // crashing.
            bundle.putInt("userId_key",mAdapter.getDatas().get(position).user_id);
            ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setMobClickPagerName() {
        return null;
    }

    //跳转到某人的打卡列表界面
    public void toMissionsDiaryListActivity(int userId){
        // Opens the diary list for one user and passes the current mission under
        // "usermissions_data", the key that the participant screen also reads.
        Intent in = new Intent(mContext,MissionsDiaryListActivity.class);
        in.putExtra("userId_key",userId);
        in.putExtra("usermissions_data",mUserMissions);
        mContext.startActivity(in);
    }
}
