/*
 * Pager adapter over a prepared list of fragments, with tab titles taken from a separate list at
 * the same index. The page count comes from the fragment list only. A title lookup that fails
 * falls back to an empty string.
 */
package com.zalverio.shelf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import zalverio.com.baseui.base.OverLayoutFragment;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFrgAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;
     ArrayList<OverLayoutFragment> mFragments;

    public BookDetailFrgAdapter(FragmentManager fm, ArrayList<OverLayoutFragment> fragments,List<String> titles) {
        super(fm);
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Any exception, such as a null titles list or an index past its end, is logged and gives an
     * empty title. This lets the titles list be shorter than the fragment list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        try {
            return mTitles.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance at that index rather than creating a new fragment.
        return mFragments.get(position);
    }
}
