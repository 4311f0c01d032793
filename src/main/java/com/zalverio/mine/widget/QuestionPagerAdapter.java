/*
 * Pager adapter that serves fragments from a list it holds by reference. setFragments swaps in a
 * new list and notifies the pager.
 */
package com.zalverio.mine.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the reading questionnaire. Pages are only added at the end, so setFragments shows the
 * new pages after the ones already made.
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public QuestionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
        // FragmentPagerAdapter reuses fragments it has already made, by position, and its default
        // getItemPosition keeps them in place. As a result, only positions past the old count show
        // the new fragments.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
