/*
 * Feeds a fixed array of fragments to a pager, one page per fragment, with each page's title taken
 * from a list at the same index.
 */
package com.zalverio.mine.following.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 关注列表页面adapter
 */
public class FollowingFrgAdapter extends FragmentPagerAdapter {
    private List<String> mTitles;
    private Fragment[] mFragments;

    public FollowingFrgAdapter(FragmentManager fm, Fragment[] fragments, List<String> titles) {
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
        // mTitles needs at least as many entries as mFragments, since getCount follows the array.
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }
}
