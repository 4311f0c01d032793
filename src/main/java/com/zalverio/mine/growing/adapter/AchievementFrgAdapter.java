/*
 * Feeds a ViewPager from a fixed array of fragments and a parallel list of tab titles, both
 * supplied by the caller. Page position indexes both, so the title list must hold at least as many
 * entries as the array.
 */
package com.zalverio.mine.growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AchievementFrgAdapter extends FragmentPagerAdapter {
    private Fragment mFragments[];
    private List<String> mTitles;

    public AchievementFrgAdapter(FragmentManager fm, Fragment[] fragments,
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
