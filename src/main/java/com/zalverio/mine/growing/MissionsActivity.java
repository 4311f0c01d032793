/*
 * Hosts a pager with a single missions page under a navigation bar: the bar's left button closes
 * the screen and its right button opens the reminder settings screen. The Route annotation
 * registers the activity with ARouter under its path. There is no presenter and no report page
 * name. initData and bindEvent both use mNbv, so they depend on initView having looked it up
 * first.
 */
package com.zalverio.mine.growing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.adapter.MissionsFrgAdapter;
import com.zalverio.mine.wallet.SetReminderActivity;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 任务页面
 */
@Route(path = "/mine/MissionsActivity")
public class MissionsActivity extends HBaseActivity {
    private static final String TAG = "MissionsActivity";
    private ViewPager mViewpager;
    private MissionsFrgAdapter mAdapter;
    private List<String> mAdapterTitles;
    /**
     * One slot, which initFrag fills at INDEX_ATTENTION with the missions fragment.
     */
    private Fragment[] mFragments = new Fragment[1];
    private FragmentManager fm;
    private NavigationBarView mNbv;
    private static final int INDEX_ATTENTION = 0;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_growing_mission;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        // initFrag sets the adapter on mViewpager, so it has to run after the view lookups above.
        initFrag();
    }

    @Override
    public void initData() {
        mNbv.setRightTxtSize(17);
        mNbv.setRightTxtColor(getResources().getColor(R.color.app_green));
    }

    private void initFrag() {
        fm = getSupportFragmentManager();

        MissionsFragment missionsFragment = new MissionsFragment();

        mFragments[INDEX_ATTENTION] = missionsFragment;


        // One title for the one fragment, matched by index.
        mAdapterTitles = Arrays.asList("阅读打卡");

        mAdapter = new MissionsFrgAdapter(fm, mFragments, mAdapterTitles);

        mViewpager.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAct(SetReminderActivity.class);
            }
        });
    }
}
