/*
 * Shows one mission circle's diary entries as a pull-to-refresh list loaded page by page by
 * offset, under a header that describes the mission. initData reads a user id and a UserMissions
 * object from the intent, asks the presenter for fresh mission details, and then calls
 * super.initData(). initMoreData inflates the header, which is filled first from the intent copy
 * and again when getMissionsDesDataSuccess delivers the fetched mission. Refresh and load-more
 * both request the list through the presenter with mNextOffset, and results return through
 * getMissionsDiaryListSuccess/Fail to onGetDataSuccess/onGetDataError. A notice icon after the
 * title turns red-dot when the mission's notice_updated_at differs from the value stored in
 * SharedPreferences under a per-user, per-mission key.
 */
package com.zalverio.mine.mission;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.contract.MissionsDiaryListContract;
import com.zalverio.mine.mission.presenter.MissionsDiaryListPresenterImpl;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsMissionIdContentsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.reflect.HBaseProvider;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明 ：任务圈日记列表界面
 */
@Route(path = "/mine/MissionsDiaryListActivity")
public class MissionsDiaryListActivity extends BasePtrStyleOffsetLoadActivity<Content, MissionsDiaryListContract.Presenter, BaseOffsetResponse<Content>> implements MissionsDiaryListContract.View {

    /**
     * Taken from the "userId_key" extra, -1 when absent, and sent as a string in every list
     * request.
     */
    private int mUserId;
    /**
     * Starts as the intent's copy and is replaced by the presenter's result; userRefresh,
     * onLoadMore and the avatar/name clicks dereference it without a null check.
     */
    private UserMissions mUserMissions;

    private View headerView;
    private CircleImageView missisonsImg;
    private TextView themeTitle;
    private CircleImageView userImg;
    private TextView userNameTv;
    private TextView joinNumTv;
    private TextView diarNumTv;
    /**
     * Passed to the adapter factory; nothing here changes it from INVALID_INT_VALUE.
     */
    private int mCurrentContentId = Common.INVALID_INT_VALUE;
    private NavigationBarView nbv;
    /**
     * Set by setTitleText when the red-dot icon is chosen; the title click uses it to decide
     * whether to mark the notice as seen.
     */
    public boolean isHasRedPoint = false;
    /**
     * Preference key built in setTitleText; the title click only writes to it when isHasRedPoint
     * is true, which means setTitleText has already set it.
     */
    private String key;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_missionsdiarylist;
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        // Both diary events reload the list from the start through onRefresh.
        onRefresh();
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter gets the start, stop and pause callbacks after the base class handles them.
        mAdapter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.onPause();
    }

    @Override
    public MissionsDiaryListContract.Presenter onSetPresent() {
        return new MissionsDiaryListPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
    }

    @Override
    public void bindMoreEvent() {
        //分享
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share taps do nothing until mission data exists.
                if (mUserMissions == null) {
                    return;
                }
                share(mUserMissions.share);
            }
        });
    }

    @Override
    public void initData() {
        mUserId = getIntent().getIntExtra("userId_key", -1);
        mUserMissions = (UserMissions) getIntent().getSerializableExtra("usermissions_data");
        if (mUserMissions != null) {
            // Requested before super.initData(); the reply refills the header with saveNotice
            // true.
            presenter.getMissionsDesData(mUserMissions.mission_id);
        }
        super.initData();
    }

    @Override
    public void initMoreData() {
        setHeadView();
    }


    private void setHeadView() {
        //headView添加
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_missions_diary_head, (ViewGroup) mContext.getWindow().getDecorView(), false);
        mRecyclerViewAdapter.addHeaderView(headerView);
        missisonsImg = (CircleImageView) headerView.findViewById(R.id.missisons_img);
        themeTitle = (TextView) headerView.findViewById(R.id.theme_title);
        userImg = (CircleImageView) headerView.findViewById(R.id.user_img);
        userNameTv = (TextView) headerView.findViewById(R.id.user_name_tv);
        joinNumTv = (TextView) headerView.findViewById(R.id.join_num_tv);
        diarNumTv = (TextView) headerView.findViewById(R.id.diar_num_tv);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonHome(mUserMissions.user_id);
            }
        });
        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonHome(mUserMissions.user_id);
            }
        });
        joinNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已加入任务圈时，查看任务圈成员列表
                if (mUserMissions == null || mUserMissions.is_joined.intValue() != 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", mUserMissions);
                turnToAct(MissionsUserListActivity.class, bundle);
            }
        });
        themeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前任务圈有新消息
                if (isHasRedPoint && mUserMissions != null) {
                    //记录点击时当前任务圈最后更新时间
                    SharedPreferencesUtils.setInt(key, mUserMissions.notice_updated_at);
                    setTitleText(false);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", mUserMissions);
                turnToAct(MissionsPreviewActivity.class, bundle);
            }
        });
        // First fill uses the intent data with saveNotice false, so the stored time is compared
        // but not overwritten yet.
        setHeaderViewData(false);
    }

    /**
     * 跳入个人主页
     *
     * @param userId
     */
    public void toPersonHome(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId_key", userId);
        ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
    }

    private void setHeaderViewData(boolean saveNotice) {
        if (mUserMissions != null) {
            // Appending "" turns a null cover or avatar into the string "null" instead of passing
            // null.
            ImageLoadUtils.loadImage(mUserMissions.cover + "", missisonsImg, R.mipmap.renwumoren);
            ImageLoadUtils.loadImage(mUserMissions.user_avatar + "", userImg, OptionsUtil.ic_user_info_icon);
            userNameTv.setText(mUserMissions.user_name + "");
            // The join count is only written when addition is non-empty; otherwise the layout's
            // own text stays.
            if (!TextUtils.isEmpty(mUserMissions.addition)) {
                joinNumTv.setText(mUserMissions.addition + "人已加入");
            }
            themeTitle.setText(mUserMissions.title + "");
            setTitleText(saveNotice);
        }
    }

    private void setTitleText(boolean saveNotice) {
        int notice = R.mipmap.missions_notice1;
        //保存每一个任务圈更新时间
        key = BaseApplication.getUserId() + "notice_updated_at" + mUserMissions.mission_id;
        int text = SharedPreferencesUtils.getIntValue(key, -1);
        // Red dot needs a previously stored time, a valid server time and a mismatch: stored 100
        // with server 150 shows missions_notice2, while a first visit (stored -1) shows
        // missions_notice1.
        if (text != -1 && mUserMissions.notice_updated_at.intValue() != Common.INVALID_INT_VALUE && text != mUserMissions.notice_updated_at.intValue()) {
            notice = R.mipmap.missions_notice2;
            isHasRedPoint = true;
        } else {
            notice = R.mipmap.missions_notice1;
            isHasRedPoint = false;
        }
        // With saveNotice true the server time is saved after the icon is chosen, so the dot
        // appears now but not on the next visit unless the server time changes again.
        if (saveNotice) {
            SharedPreferencesUtils.setInt(key, mUserMissions.notice_updated_at);
        }
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
        // The title is followed by a space and a 50 by 50 image of the chosen icon, replacing the
        // plain text set in setHeaderViewData.
        simplifySpanBuild.append(mUserMissions.title + " ").append(new SpecialImageUnit(this, BitmapFactory.decodeResource(getResources(), notice), 50, 50).setGravity(2));
        themeTitle.setText(simplifySpanBuild.build());
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        int currentUserId = BaseApplication.getUserId();
        mAdapter = HBaseProvider.getMissionsReadCircleAdapter2(mContext, mDataList, mCurrentContentId, currentUserId, -1, mUserMissions);
        // When the provider yields no adapter the screen finishes, yet null is still returned to
        // the caller.
        if (mAdapter == null) {
            finish();
        }
        return mAdapter;
    }

    @Override
    public void userRefresh() {
        // Refresh restarts at offset 0; load-more sends whatever mNextOffset currently holds.
        mNextOffset = 0;
        presenter.getMissionsDiaryList("" + mUserId, "" + mUserMissions.mission_id, mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.getMissionsDiaryList("" + mUserId, "" + mUserMissions.mission_id, mNextOffset);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into mDataList.
        Content content = mDataList.get(position);
        //跳转到详情
        Bundle bundle = new Bundle();
        bundle.putInt("Content_id", content.getContent_id());
        ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();
    }

    @Override
    public void getMissionsDesDataSuccess(UserMissions mUserMissions) {
        this.mUserMissions = mUserMissions;
        setHeaderViewData(true);
    }

    @Override
    public void getMissionsDesDataFail() {

    }

    @Override
    public void getMissionsDiaryListSuccess(GetUsersUserIdMissionsMissionIdContentsResponse response) {
        if (response != null) {
            // Shows the diary count in parentheses, e.g. 8 becomes "(8)"; a null response skips
            // the label but is still handed to onGetDataSuccess.
            diarNumTv.setText("(" + response.content_count + ")");
        }
        onGetDataSuccess(response);
    }

    @Override
    public void getMissionsDiaryListFail() {
        onGetDataError();
    }

    //分享
    public void share(ShareBean shareBean) {
        // Without share data the share window is not opened.
        if (shareBean == null) {
            return;
        }
        UtilsCollection.sThirdShareService.createActivityShareWindow(this, shareBean.url, shareBean.title,
                shareBean.content, shareBean.image);
    }
}
