/*
 * Shows a three-page swipeable tip pager whose dot indicators follow the selected page, with a
 * skip button that opens the registration screen and closes this one. The base activity's hooks
 * share state through fields. initView looks up the pager, the dots and the skip button, which
 * initData and bindEvent then use, so initView must run before either of them. initData builds
 * three fragments for indexes 0 to 2, hands them to the adapter and the pager, and keeps the dots
 * in step through a page-change listener.
 */
package com.zalverio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.R;
import com.socks.library.KLog;

import zalverio.com.account.view.RegisteredActivity;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;

import java.util.ArrayList;

@Route(path = "/app/tip")
public class TipActivity extends HBaseActivity {

    private static final String TAG = "TipActivity";
    private ViewPager vp;
    private ImageView iv_point1, iv_point2, iv_point3;
    /**
     * The pager adapter reads this same list, so its order is the page order and its size is the
     * page count.
     */
    private ArrayList<TipsFragment2> mImageFragment = new ArrayList<TipsFragment2>();
    private TipsFragmentAdapter mAdapter;
    private TextView mBtn_jump;

    /**
     * Serves pages straight from the shared list: getItem(i) returns the i-th existing fragment
     * instead of creating a new one, and getCount follows the list size.
     */
    private static class TipsFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<TipsFragment2> fragments;

        public TipsFragmentAdapter(FragmentManager fm, ArrayList<TipsFragment2> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        vp = (ViewPager) findViewById(R.id.vp);
        iv_point1 = (ImageView) findViewById(R.id.iv_point1);
        iv_point2 = (ImageView) findViewById(R.id.iv_point2);
        iv_point3 = (ImageView) findViewById(R.id.iv_point3);
        mBtn_jump = (TextView) findViewById(R.id.tv_jump_over);
    }

    /**
     * Positions 0 to 2 each mark exactly one dot as selected, position 3 clears all three, and any
     * other value leaves the dots as they were.
     */
    private void showSelectBtn(int position) {

        switch (position) {

            case 0:
                iv_point1.setSelected(true);
                iv_point2.setSelected(false);
                iv_point3.setSelected(false);
                break;
            case 1:
                iv_point1.setSelected(false);
                iv_point2.setSelected(true);
                iv_point3.setSelected(false);
                break;
            case 2:
                iv_point1.setSelected(false);
                iv_point2.setSelected(false);
                iv_point3.setSelected(true);
                break;
            case 3:
                iv_point1.setSelected(false);
                iv_point2.setSelected(false);
                iv_point3.setSelected(false);
                break;

        }
    }

    @Override
    public void initData() {
        mImageFragment.add(TipsFragment2.newInstance(0));
        mImageFragment.add(TipsFragment2.newInstance(1));
        mImageFragment.add(TipsFragment2.newInstance(2));
        mAdapter = new TipsFragmentAdapter(getSupportFragmentManager(), mImageFragment);

        // ViewPager does not accept a limit below 1 and falls back to its default, so the
        // neighbouring pages are still built.
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(mAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {  //当有选择的时候回调此方法，说明滑动Fragment要切换到当前来了
                showSelectBtn(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//滑动过程中不断回调的方法

            }

            public void onPageScrollStateChanged(int state) {    //在滑动过程中的状态改变
            }
        });
        // onPageSelected is not called for the page shown when the adapter is first set, so the
        // first dot is selected by hand here.
        showSelectBtn(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void bindEvent() {
        mBtn_jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toRegister();
            }
        });

    }

    @Override
    protected void onResume() {
        // Logs the elapsed milliseconds from the application's recorded start time to this resume,
        // as a startup timing figure.
        KLog.d("TipActivity" + " cost=" + (System.currentTimeMillis() - BaseApplication.initTime));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void toRegister() {
        // Finishing right after launching registration takes this screen off the back stack, so
        // pressing Back does not return to the tips.
        turnToAct(RegisteredActivity.class);
        finish();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_tip;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        // The class tag doubles as the page name used for reporting.
        return TAG;
    }
}
