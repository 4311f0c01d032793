/*
 * Hosts the following and fans lists as two pages of a ViewPager with a sliding tab strip, and is
 * opened through the /mine/RelationActivity route. initView builds both fragments into mFragments,
 * attaches a FollowingFrgAdapter with titles from the following_status array, and links the tabs
 * to the pager. bindEvent then replaces the pager's adapter with the inner
 * AttentionFansPagerAdapter over the same fragment array and moves to the page given by the
 * it_position extra. The activity uses no presenter.
 */
package com.zalverio.mine.following;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.mine.following.adapter.FollowingFrgAdapter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

import java.util.Arrays;
import java.util.List;

@Route(path = "/mine/RelationActivity")
public class RelationActivity extends HBaseActivity {
    private static final String TAG = RelationActivity.class.getSimpleName();
    private FollowingFrgAdapter mAdapter;
    private ViewPager mViewpager;

    private static final int INDEX_ATTENTION = 0;
    private static final int INDEX_FANS = 1;
    /**
     * Indexed by INDEX_ATTENTION and INDEX_FANS; both pager adapters read their pages from this
     * array.
     */
    private Fragment[] mFragments = new Fragment[2];
    private int mCurrentIndex;
    private FragmentManager fm;
    private List<String> mAdapterTitles;
    private SlidingTabLayout mTabSliding;
    private NavigationBarView mNbv;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_relation;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTabSliding = (SlidingTabLayout) findViewById(R.id.tab_sliding);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        initFrag();
    }

    /**
     * 初始化Fragment
     */
    private void initFrag() {
        fm = getSupportFragmentManager();
        // Defaults to the following page, index 0, when the intent carries no it_position extra.
        mCurrentIndex = getIntent().getIntExtra("it_position", INDEX_ATTENTION);

        Fragment fragment1 = new AttentionFragment();
        Fragment fragment2 = new FansFragment();
        mFragments[INDEX_ATTENTION] = fragment1;
        mFragments[INDEX_FANS] = fragment2;

        mAdapterTitles = Arrays.asList(getResources().getStringArray(R.array.following_status));
        mAdapter = new FollowingFrgAdapter(fm, mFragments, mAdapterTitles);
        mViewpager.setAdapter(mAdapter);
        mTabSliding.setViewPager(mViewpager);

    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Depends on fm and mCurrentIndex from initFrag, so initView must run first; this adapter
        // replaces the one set in initFrag.
        AttentionFansPagerAdapter mPagerAdapter = new AttentionFansPagerAdapter(fm);
        mViewpager.setAdapter(mPagerAdapter);
        // Animates to the starting page taken from the intent extra.
        mViewpager.setCurrentItem(mCurrentIndex, true);
    }

    @Override
    public void initData() {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    private class AttentionFansPagerAdapter extends FragmentPagerAdapter {

        AttentionFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments[pos];
        }

        @Override
        public int getCount() {
            // Two pages, one per fragment slot.
            return mFragments.length;
        }

    }
}
