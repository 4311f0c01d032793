/*
 * Shows the purchased-courses tab as a paged, pull-to-refresh list loaded through
 * PurchasedPresenter for the current category type. When the user has no purchases, it shows a
 * full-size empty view and tells the activity through SortCategoryFrgEvent to hide the title bar
 * for tab 2. It then loads recommended courses into a second, non-scrolling list. It registers
 * with EventBus in initView and unregisters in onDestroy, reloading on a type change for tab 2 or
 * on a LearnChangeEvent for tab 2.
 */
package com.zalverio.mine.mycourse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mycourse.adapter.MyCourseAdapter;
import com.zalverio.mine.mycourse.contract.PurchasedContract;
import com.zalverio.mine.mycourse.presenter.PurchasedPresenter;

import zalverio.com.api.data.response.learn.CourseLearnItemsBean;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedRecommendResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.LearnChangeEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryActEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryFrgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchasedFragment extends BasePtrStyleLazyLoadFragment<CourseLearnItemsBean, PurchasedContract.Presenter,
        GetCoursesPurchasedResponse> implements PurchasedContract.View {
    private MyCourseAdapter mAdapter;
    private MyCourseAdapter titleAdapter;
    /**
     * Category sent to the purchase request; it starts at 2, the same as the activity's type2, so
     * the first page-select event for this tab does not reload.
     */
    private Integer type = 2;
    private View mAllNodata;
    private TextView mTv_course_title;
    /**
     * This tab's position in the activity's pager; it filters incoming events and tags outgoing
     * ones.
     */
    private static final int VIEWPAGER_POSITION = 2;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_course_purchased;
    }

    @Override
    public PurchasedContract.Presenter onSetPresent() {
        return new PurchasedPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // Wraps the base class's mDataList, which onGetDataSuccess fills; the 2 tells the adapter
        // which tab it serves.
        mAdapter = new MyCourseAdapter(mContext, mDataList, VIEWPAGER_POSITION);
        // Looks up views inside mContentView, which must already be set by the base initView
        // called above.
        initAllEmptyStatus();
        setEmptyStatus();
    }

    @Override
    public MultiItemTypeAdapter<CourseLearnItemsBean> setUpDataAdapter() {
        return mAdapter;
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public void userRefresh() {
        // Refresh and load-more make the same call; the page returned depends on mNextPageIndex as
        // kept by the base class.
        presenter.GetCoursesPurchased(type, mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.GetCoursesPurchased(type, mNextPageIndex);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 空白状态布局初始化
     */

    private void setEmptyStatus() {
        // Builds the "empty" layer for the main list, keeping only the title text and hiding the
        // second line and the learn button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.learn_no_data_view, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv1);
        TextView tv_content = (TextView) view.findViewById(R.id.tv2);
        RelativeLayout rl_tolearn = (RelativeLayout) view.findViewById(R.id.rl_to_learn);
        tv_title.setText("暂无相关课程哦");
        tv_content.setVisibility(View.GONE);
        rl_tolearn.setVisibility(View.GONE);
        addLayerView("empty", view);
    }

    /**
     * 所有标签都没有数据(推荐界面)
     */
    private List<CourseLearnItemsBean> items = new ArrayList<>();

    private void initAllEmptyStatus() {
        mAllNodata = mContentView.findViewById(R.id.all_view_no_data);

        RecyclerView recyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        mTv_course_title = (TextView) mContentView.findViewById(R.id.tv_course);
        // Vertical scrolling is turned off, so the recommendation list does not scroll inside the
        // empty view.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A separate adapter over items, with 3 as its type argument; it is filled only by the
        // recommendation response.
        titleAdapter = new MyCourseAdapter(mContext, items, 3);
        titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // course_type "1" opens the course info route with the id as a string. "2" opens
                // the intensive course page with an int id and a title. Any other type does
                // nothing. Both routes start for a result with code 1007, so the host activity's
                // onActivityResult runs on return.
                CourseLearnItemsBean bean = items.get(position);
                Bundle b = new Bundle();
                if (bean.course_type.equals("1")) {
                    b.putString("it_course_id", bean.course_id + "");
                    ARouter.getInstance().build("/course/info").with(b).navigation(mContext, 1007);
                } else if (bean.course_type.equals("2")) {
                    b.putInt("it_course_id", bean.course_id);
                    b.putString("it_course_title", bean.title);
                    ARouter.getInstance().build("/school/IntensiveCourseDetailActivity").with(b).navigation(mContext, 1007);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(titleAdapter);
    }

    private void showAllEmptyViews(boolean isVisiable) {
        if (!isVisiable) {
            mAllNodata.setVisibility(View.GONE);
        } else {
            mAllNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Same routing as the recommendation list, applied to the purchased list's data.
        CourseLearnItemsBean bean = mDataList.get(position);
        Bundle b = new Bundle();
        if (bean.course_type.equals("1")) {
            b.putString("it_course_id", bean.course_id + "");
            ARouter.getInstance().build("/course/info").with(b).navigation(mContext, 1007);
        } else if (bean.course_type.equals("2")) {
            b.putInt("it_course_id", bean.course_id);
            b.putString("it_course_title", bean.title);
            ARouter.getInstance().build("/school/IntensiveCourseDetailActivity").with(b).navigation(mContext, 1007);
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return "user.follow";
    }

    @Override
    public void GetCoursesPurchasedSuccess(GetCoursesPurchasedResponse response) {
        // A null response or has_purchased of 0 counts as no purchases. In that case the full
        // empty view shows, the activity is asked to hide tab 2's bar, and recommendations are
        // requested instead of list data. Otherwise the empty view hides, the bar is asked to
        // show, and the response goes to the base list.
        if (response == null || response.has_purchased.intValue() == 0) {
            showAllEmptyViews(true);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, false));
            presenter.GetCoursesPurchasedRecommend();
        } else {
            showAllEmptyViews(false);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, true));
            onGetDataSuccess(response);
        }
    }

    @Override
    public void GetCoursesPurchasedFail(Exception e) {
        onGetDataError();
    }

    @Override
    public void GetCoursesPurchasedRecommendSuccess(GetCoursesPurchasedRecommendResponse response) {
        // A missing or empty list only hides the heading and keeps any earlier items. Otherwise
        // the recommendation list is replaced in full.
        if (response == null || response.items == null || response.items.size() <= 0) {
            mTv_course_title.setVisibility(View.GONE);
        } else {
            mTv_course_title.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(response.items);
            titleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void GetCoursesPurchasedRecommendFail(Exception e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SortCategoryActEvent event) {
        // Events for other tabs are ignored. A reload happens only when the type actually changes,
        // so the state reposted on every page select does not reload by itself. For example, type
        // 2 with an incoming 3 sets type to 3 and refreshes.
        if (event.mTag != VIEWPAGER_POSITION) {
            return;
        }
        if (type != event.mType) {
            type = event.mType;
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LearnChangeEvent event) {

        // Reloads only for position 2, for example when the activity posts LearnChangeEvent(2) 600
        // ms after returning from a course page while this tab is selected.
        if (event.mPositon == VIEWPAGER_POSITION) {
            isRefresh = false;
            onRefresh();
        }
    }
}
