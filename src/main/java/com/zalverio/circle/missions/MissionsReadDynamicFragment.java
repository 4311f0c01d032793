/*
 * Narrows the read-circle feed to one mission, taken from the fragment arguments. It sets topicId,
 * supplies a mission-specific presenter and adapter, and replaces the empty view with a taller
 * custom one. A popup filter chooses which entries the presenter loads and then reloads the list.
 * Pull-to-refresh is off, so loading starts in bindMoreEvent and is repeated by filter changes and
 * the two subscribed events.
 */
package com.zalverio.circle.missions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.missions.adapter.MissionsReadCircleAdapter2;
import com.zalverio.circle.missions.presenter.MissionsReadDynamicPresenter;
import com.zalverio.circle.read_circle.ReadDynamicFragment;
import com.zalverio.circle.read_circle.contract.ReadDynamicContract;
import com.zalverio.circle.widget.MissionsDiaryTypeWindow;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbean.MissionsDetailRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionsReadDynamicFragment extends ReadDynamicFragment {

    private View headerView;
    private UserMissions mUserMissions;
    private TextView typeTv;
    private MissionsDiaryTypeWindow mPopWindow;


    /**
     * Both events reload the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MissionsDetailRefreshEvent userEvent) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteMissionRefreshEvent userEvent) {
        onRefresh();
    }

    /**
     * The mission travels as a Serializable under data_key and is read back in initData.
     */
    public static final MissionsReadDynamicFragment newInstance(UserMissions userMissions) {
        MissionsReadDynamicFragment fragment = new MissionsReadDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_key", userMissions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();


        typeTv = (TextView) mContentView.findViewById(R.id.type_tv);
        // A new popup is built on every tap and preselects the entry whose label matches the
        // current text.
        typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow = new MissionsDiaryTypeWindow(mContext);
                mPopWindow.setCategoryClickListener(mCategoryClickListener);
                mPopWindow.setSelect(typeTv.getText().toString().trim());
                mPopWindow.show(typeTv, 0, 0);
            }
        });
    }

    private MissionsDiaryTypeWindow.CategoryClickListener mCategoryClickListener = new MissionsDiaryTypeWindow.CategoryClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each option sets the presenter's type before refreshing, so the reload uses the new
            // value: tv1 gives "0", tv2 gives "1" and tv3 gives "2".
            if (id == R.id.tv1) {
                ((MissionsReadDynamicPresenter) presenter).setType("0");
                typeTv.setText("全部");
            } else if (id == R.id.tv2) {
                ((MissionsReadDynamicPresenter) presenter).setType("1");
                typeTv.setText("只看我的");
            } else if (id == R.id.tv3) {
                ((MissionsReadDynamicPresenter) presenter).setType("2");
                typeTv.setText("我的关注");
            }
            onRefresh();
            mPopWindow.dismiss();
        }
    };

    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // topicId is assigned before super.initData so that the parent's setup sees this
            // mission's id.
            mUserMissions = (UserMissions) bundle.getSerializable("data_key");
            topicId = mUserMissions.mission_id;
        }
        super.initData();
    }


    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The adapter gets the current user id and the mission read from the arguments.
        mUserId = BaseApplication.getUserId();
        mAdapter = new MissionsReadCircleAdapter2(mContext,
                mDataList, mCurrentContentId, mUserId, -1, mUserMissions);
        return mAdapter;
    }

    private void initEmptyStatus() {

        setEmptyView("dageshui.json", "暂无日记哦", DimenUtils.dp2px(260));
        // Pulls the empty-state text view out of the overlay and lifts it 30dp with a negative top
        // margin.
        TextView textView = (TextView) overLay.getView("empty").findViewById(zalverio.com.widget.R.id.empty_content);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.topMargin = DimenUtils.dp2px(-30);
        textView.setLayoutParams(lp);

        // Height is set in a posted runnable so that it applies after layout. For example, a
        // 1920px screen with a 60px status bar and 140dp at 3x density (420px) gives 1440px.
        overLay.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = overLay.getLayoutParams();
                params.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext) - DimenUtils.dp2px(140);
                overLay.setLayoutParams(params);
            }
        });


    }

    @Override
    public ReadDynamicContract.ReadCirclePresenter onSetPresent() {
        return new MissionsReadDynamicPresenter(this);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_missions_dynamic;
    }

    @Override
    public void bindMoreEvent() {
        super.bindMoreEvent();
        initEmptyStatus();
        // Pull-to-refresh is disabled, so the list loads here once and later through filter
        // changes and events.
        mRecyclerview.setPullRefreshEnabled(false);
        onRefresh();


    }


    @Override
    public void onGetCircleContentSuccess(BaseOffsetResponse<Content> response) {

        // Only a refresh jumps back to the top, and load-more results keep the scroll position.
        // Any exception from scrolling is printed and does not stop the base handling.
        try {
            //只有是刷新的情况下才滚动到开始位置
            if (isRefresh){
                mRecyclerview.scrollToPosition(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onGetCircleContentSuccess(response);
    }
}
