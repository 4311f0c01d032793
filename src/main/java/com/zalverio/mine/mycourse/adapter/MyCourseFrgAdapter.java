/*
 * Feeds a pager a fixed array of fragments and a matching list of page titles, both supplied by
 * the caller at construction.
 */
package com.zalverio.mine.mycourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyCourseFrgAdapter extends FragmentPagerAdapter {

    private Fragment fragmentArray[];
    private List<String> titles;

    public MyCourseFrgAdapter(FragmentManager fm, Fragment fragments[], List<String> titles) {
        super(fm);
        this.titles = titles;
        fragmentArray = fragments;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment array alone, so the titles list must hold at
        // least as many entries because getPageTitle indexes it by the same position.
        return fragmentArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArray[position];
    }
}
