/*
 * Search screen built on HBaseSearchActivity whose result view is given fragments and a pager but
 * hides the sliding tab strip above them.
 */
package com.zalverio.circle.read_circle.family_search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import zalverio.com.hbase.search.HBaseSearchActivity;

import java.util.ArrayList;

public class FamilySearchActivity extends HBaseSearchActivity {


    @Override
    public void setShowResultView(ArrayList<Fragment> fragments, ViewPager viewPager, final SlidingTabLayout itblLayout) {
        // Only the tab strip's visibility changes here; the fragments list and the pager are not
        // touched.
        itblLayout.setVisibility(View.GONE);
    }

    @Override
    public void toSearch(String key) {

    }



}
