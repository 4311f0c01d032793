/*
 * Serves a fixed array of fragments to a ViewPager, with tab titles taken from a parallel list.
 */
package com.zalverio.shelf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ShelfFrgAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private Fragment[] mFragments;

    public ShelfFrgAdapter(FragmentManager fm, Fragment[] fragments, List<String> titles) {
        super(fm);
        this.mTitles = titles;
        this.mFragments = fragments;

    }

    @Override
    public int getCount() {
        // The page count comes from the fragment array alone, so the title list needs at least as
        // many entries, or getPageTitle throws for the extra positions.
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
