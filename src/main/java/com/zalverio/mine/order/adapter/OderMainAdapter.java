/*
 * Pager adapter over OrderFragment pages that supplies tab titles from a list read by position.
 */
package com.zalverio.mine.order.adapter;

import android.support.v4.app.FragmentManager;

import com.zalverio.mine.order.OrderFragment;

import zalverio.com.baseui.adapter.simple.SimpleFragmentPagerAdapter;

import java.util.List;

/**
 * 订单页面主控页适配器
 */

public class OderMainAdapter extends SimpleFragmentPagerAdapter<OrderFragment> {
    private List<String> mTitles;

    public OderMainAdapter(FragmentManager fm, List<OrderFragment> fragments, List<String> titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if titles has fewer entries than there are pages.
        return mTitles.get(position);
    }
}
