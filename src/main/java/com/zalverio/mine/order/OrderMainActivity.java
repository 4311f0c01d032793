/*
 * Hosts the order screen, which is reachable by its route path. It is a ViewPager with one
 * OrderFragment page titled "订单", fed through OderMainAdapter. initView must run before initData,
 * because initData sets the adapter on the pager found in initView. No presenter is created.
 */
package com.zalverio.mine.order;

import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.mine.order.adapter.OderMainAdapter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单页面主控页
 */

@Route(path = "/mine/OrderMainActivity")
public class OrderMainActivity extends HBaseActivity {

	NavigationBarView mNavigationBarView;
	ViewPager mViewpagerOdrActMain;
	SlidingTabLayout mTabLayoutSlidingOdrAct;


	private OderMainAdapter mAdapter;
	private ArrayList<OrderFragment> mFragments;
	private List<String> mAdapterTitles;

	public OrderMainActivity() {}

	@Override
	protected String setReportPagerName() {
		return null;
	}

	@Override
	public int onSetLayoutId() {
		return R.layout.oder_act_main;
	}

	@Override
	public BasePresenter onSetPresent() {
		// The screen has no presenter of its own. The list fragment owns the loading.
		return null;
	}

	@Override
	public void initView() {
		super.initView();
		// Views are looked up here, and initData depends on the pager reference.
		mNavigationBarView = (NavigationBarView) findViewById(R.id.nvb_order_act_main);
		mViewpagerOdrActMain = (ViewPager) findViewById(R.id.viewpager_odr_act_main);
		mTabLayoutSlidingOdrAct = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding_odr_act);

	}

	@Override
	public void initData() {

		mFragments = new ArrayList<>();
		OrderFragment mOrderActMainList = OrderFragment.newInstance();
		mFragments.add(mOrderActMainList);

		// The titles are matched to mFragments by index. OderMainAdapter reads a title by page
		// position, so both lists must stay the same length.
		mAdapterTitles = Arrays.asList("订单");

		mAdapter = new OderMainAdapter(getSupportFragmentManager(), mFragments, mAdapterTitles);
		mViewpagerOdrActMain.setAdapter(mAdapter);

	}

	@Override
	public void bindEvent() {
	}

}
