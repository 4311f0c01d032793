/*
 * Chat search screen built on the shared HBaseSearchActivity; when results are shown it only hides
 * the tab strip and leaves the given fragments and pager unchanged.
 */
package com.netease.nim.demo.mine.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import zalverio.com.hbase.search.HBaseSearchActivity;

import java.util.ArrayList;

/**
 * 搜索
 */
public class ChatSearchActivity extends HBaseSearchActivity {

    @Override
    public void setShowResultView(ArrayList<Fragment> fragments, ViewPager pager, SlidingTabLayout tabLayout) {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void toSearch(final String inputText) {

    }
}
