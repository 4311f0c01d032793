/*
 * Backs a ViewPager with a fragment array and matching titles handed in at construction. Nothing
 * is built here, so getItem returns whatever the caller's array holds at that position, and the
 * array's length fixes how many pages exist.
 */
package com.zalverio.mine.growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的任务页面ViewPager+Fragment数据适配器
 */
public class MissionsFrgAdapter extends FragmentPagerAdapter {
    private Fragment mFragments[];
    private List<String> mTitles;

    public MissionsFrgAdapter(FragmentManager fm, Fragment[] fragments,
                              List<String> titles) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

}
