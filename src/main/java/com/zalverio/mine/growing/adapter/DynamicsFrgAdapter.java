/*
 * Serves a ViewPager with fragments and tab titles built by the caller. The page count comes from
 * the array length alone, and each position looks up both the array and the title list. A title
 * list shorter than the array fails with an index error when that tab's title is asked for.
 */
package com.zalverio.mine.growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 动态页面ViewPager+Fragment数据适配器
 */
public class DynamicsFrgAdapter extends FragmentPagerAdapter {
    private Fragment mFragments[];
    private List<String> mTitles;

    public DynamicsFrgAdapter(FragmentManager fm, Fragment[] fragments,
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
