/*
 * Shows the user's collections as one pager page and drives that page's edit mode through EventBus
 * instead of calling the fragment directly. The navigation bar's right button, the select-all
 * label and the delete label each post an event tagged with mCurrent. Incoming edit, enable-edit
 * and delete-count events then update the button text, the bottom action bar and the labels.
 * mIsCanEdit and selectAll mirror state that arrives through those events.
 */
package com.zalverio.mine.collection;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.NotScrollViewPager;

import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.CollectionDeleteCountEvent;
import zalverio.com.hbase.eventbusbean.CollectionDeleteEvent;
import zalverio.com.hbase.eventbusbean.CollectionEditEvent;
import zalverio.com.hbase.eventbusbean.CollectionEnableEditEvent;
import zalverio.com.hbase.eventbusbean.CollectionSelectEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/CollectionActivity")
public class CollectionActivity extends HBaseActivity {
    NavigationBarView mNbv;
    SlidingTabLayout mTabLayoutSliding;
    NotScrollViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Index of the page that posted events target; it stays 0 here because the page-change
     * callback is empty.
     */
    int mCurrent = 0;
    /**
     * Per-page "has items" flags set from CollectionEnableEditEvent; page 0 writes the first and
     * any other index writes the second.
     */
    boolean havaData_first = true;
    boolean havaData_second = true;
    private boolean mIsCanEdit = false;
    private LinearLayout mLl_bottom;
    /**
     * 编辑
     */
    View.OnClickListener rightListener = v -> {
        if(!mIsCanEdit) {
            EventBus.getDefault().post(new CollectionEditEvent(mCurrent, true));
        } else { //取消
            EventBus.getDefault().post(new CollectionEditEvent(mCurrent, false));
        }
    };
    private TextView tv_act_select_all;
    private TextView tv_act_delete;
    private boolean mIsEnableEdit = true;

    @Override public BasePresenter onSetPresent() {
        return null;
    }

    @Override public int onSetLayoutId() {
        return R.layout.act_collection_home;
    }

    @Override public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTabLayoutSliding = (SlidingTabLayout) findViewById(R.id.tab_slid);
        mViewPager = (NotScrollViewPager) findViewById(R.id.viewpager);
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_act_collection_bottom);
        tv_act_select_all = (TextView) findViewById(R.id.tv_act_select_all);
        tv_act_delete = (TextView) findViewById(R.id.tv_act_delete);
    }

    @Override public void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(new DiaryCollectionFragment());
        String[] mTitles = {"收藏"};
        SimpleTitleFragmentAdapter mAdapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // One page is kept alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);

        mNbv.setRightTxtSize(16); //设置编辑的字体大小
    }

    @Override public void bindEvent() {
        mNbv.setRightListener(rightListener);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
            }
        });
        tv_act_select_all.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // selectAll is updated only by CollectionDeleteCountEvent, so this click asks the
                // page to select or clear everything and waits for the resulting count event to
                // relabel the button.
                if(!selectAll) {
                    EventBus.getDefault().post(new CollectionSelectEvent(mCurrent, true));
                } else {
                    EventBus.getDefault().post(new CollectionSelectEvent(mCurrent, false));
                }
            }
        });
        tv_act_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The page decides what to delete from its own selection; only the page index is
                // sent.
                EventBus.getDefault().post(new CollectionDeleteEvent(mCurrent, true));
            }
        });
    }

    @Override protected String setReportPagerName() {
        return null;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionEditEvent event) {
        // Every edit toggle is applied here, including the ones this activity posts itself from
        // the right button.
        mIsCanEdit = event.isCanEdit;
        setRightTextView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionEnableEditEvent event) {
        mIsEnableEdit  = event.mIsEnableEdit;
        // The event's mCurrent picks the flag to update. The button's enabled state then follows
        // havaData_second whichever flag changed.
        if(event.mCurrent == 0) {
            havaData_first = event.mIsEnableEdit;
        } else {
            havaData_second = event.mIsEnableEdit;
        }
        mNbv.setRightEnabled(havaData_second);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionDeleteCountEvent event) {
        int count = event.count;
        // With count 3 the label reads "删除(3)" and is enabled; with 0 or less it reads "删除" and is
        // disabled.
        if(count > 0) {
            tv_act_delete.setEnabled(true);
            tv_act_delete.setText("删除(" + count + ")");
        } else {
            tv_act_delete.setText("删除");
            tv_act_delete.setEnabled(false);
        }

        // The page reports whether all its items are selected, keeping the select-all label
        // consistent with the items selected one by one.
        if(event.mSelectAll) {
            selectAll = true;
            tv_act_select_all.setText("取消全选");
        } else {
            selectAll = false;
            tv_act_select_all.setText("全选");
        }
    }

    private boolean selectAll = false;
    /**
     * Entering edit mode disables delete until a count arrives, resets select-all, shows the
     * bottom bar and hides the tab strip. Leaving it only hides the bottom bar and restores the
     * "编辑" text, so the tab strip stays hidden.
     */
    private void setRightTextView() {
        if(mIsCanEdit) {    //编辑
            mNbv.setRightText("取消");
            tv_act_delete.setEnabled(false);
            mLl_bottom.setVisibility(View.VISIBLE);
            mIsCanEdit = true;
            mTabLayoutSliding.setVisibility(View.GONE);
            selectAll = false;
            tv_act_select_all.setText("全选");
        } else {
            mNbv.setRightText("编辑");
            mLl_bottom.setVisibility(View.GONE);
            mIsCanEdit = false;
        }
    }
}
