/*
 * Hosts the address list as the only page of a ViewPager, reachable through the router path
 * /course/course_address. The caller's it_select_mode extra is forwarded to the single
 * AddressListFragment, which does all loading and event handling.
 */
package zalverio.com.course;

import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.course.adapter.AddressMainAdapter;
import zalverio.com.hbase.HBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/course/course_address")
public class AddressMainActivity extends HBaseActivity {

    NavigationBarView mNavigationBarView;
    ViewPager mViewpagerOdrActMain;
    SlidingTabLayout mTabLayoutSlidingOdrAct;

    private ArrayList<AddressListFragment> mFragments;
    private List<String> mAdapterTitles;
    private AddressMainAdapter mAdapter;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_address_main;
    }

    @Override
    public void initView() {
        super.initView();
        mNavigationBarView = (NavigationBarView) findViewById(R.id.nvb_order_act_main);
        mViewpagerOdrActMain = (ViewPager) findViewById(R.id.viewpager_odr_act_main);
        mTabLayoutSlidingOdrAct = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding_odr_act);
    }

    @Override
    public void initData() {
        // A missing extra means browse mode; the flag goes to newInstance so the fragment's row
        // taps know what to return.
        boolean selectedMode = getIntent().getBooleanExtra("it_select_mode", false);
        mFragments = new ArrayList<>();
        mFragments.add(AddressListFragment.newInstance(selectedMode));
        // One title for the one fragment; the adapter receives both lists, which line up by index.
        mAdapterTitles = Arrays.asList("收货地址");
        mAdapter = new AddressMainAdapter(getSupportFragmentManager(), mFragments, mAdapterTitles);
        mViewpagerOdrActMain.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {

    }

    /**
     * No presenter at this level; the fragment builds its own.
     */
    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
