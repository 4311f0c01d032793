/*
 * Shows the paged list of courses the user has learned, as tab 1 of a pager, with LearnedPresenter
 * doing the loading and the base pull-to-refresh lazy-load fragment doing the paging. Refresh and
 * load-more both ask the presenter for the page at mNextPageIndex with the current type and sort.
 * The presenter answers through GetCoursesLearnedSuccess or GetCoursesLearnedFail. A null
 * response, or one with has_learned of 0, shows a whole-page empty view instead of feeding the
 * list. Each result is posted on EventBus as a SortCategoryFrgEvent for this tab, and sort, type
 * or list-change events reload the list.
 */
package com.zalverio.mine.mycourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mycourse.adapter.MyCourseAdapter;
import com.zalverio.mine.mycourse.contract.LearnedContract;
import com.zalverio.mine.mycourse.presenter.LearnedPresenter;

import zalverio.com.api.data.response.learn.CourseLearnItemsBean;
import zalverio.com.api.data.response.learn.GetCoursesLearnedResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.LearnChangeEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryActEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryFrgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学过的课
 */
public class LearnedFragment extends BasePtrStyleLazyLoadFragment<CourseLearnItemsBean, LearnedContract.Presenter, GetCoursesLearnedResponse> implements LearnedContract.View {

    /**
     * Tab index of this page. It must match the LearnChangeEvent position.
     */
    private static final int VIEWPAGER_POSITION = 1;
    private RelativeLayout mToLearn;
    private LinearLayout mAllNodata;

    /**
     * Filter values sent with every request. They start as "joined" and 3 and change only through
     * a SortCategoryActEvent aimed at this tab.
     */
    private String sort = "joined";
    private Integer type = 3;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_course_learned;
    }

    @Override
    public LearnedContract.Presenter onSetPresent() {
        return new LearnedPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events only while the view exists.
        EventBus.getDefault().register(this);
        // Must run before any response arrives, because showAllEmptyViews uses the mAllNodata view
        // looked up here.
        initAllEmptyStatus();
        setEmptyStatus();
    }

    /**
     * Builds the smaller empty state used for an empty list page. It keeps only the message text,
     * hides the second line and the go-to-learn button, and hands the view to the base class under
     * the key "empty".
     */
    private void setEmptyStatus() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.learn_no_data_view, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);//暂无相关课程哦
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        RelativeLayout rl_to_learn = (RelativeLayout) view.findViewById(R.id.rl_to_learn);//去学课
        tv1.setText("暂无相关课程哦");
        tv2.setVisibility(View.GONE);
        rl_to_learn.setVisibility(View.GONE);

        addLayerView("empty", view);
    }

    private void initAllEmptyStatus() {
        mAllNodata = (LinearLayout) mContentView.findViewById(R.id.all_view_no_data);
    }

    private void showAllEmptyViews(boolean show) {
        if (!show) {
            mAllNodata.setVisibility(View.GONE);
        } else {
            mAllNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MultiItemTypeAdapter<CourseLearnItemsBean> setUpDataAdapter() {
        return new MyCourseAdapter(mContext, mDataList, VIEWPAGER_POSITION);
    }

    @Override
    public void bindMoreEvent() {
    }


    @Override
    public void userRefresh() {
        presenter.GetCoursesLearned(type, mNextPageIndex, sort);
    }

    @Override
    public void onLoadMore() {
        presenter.GetCoursesLearned(type, mNextPageIndex, sort);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores a click position that is at or past the end of the list, for example after the
        // list has shrunk.
        if (mDataList.size() > position) {
            CourseLearnItemsBean courseLearnItemsBean = mDataList.get(position);
            Bundle event = new Bundle();
            // Each course type opens a different screen with its own extras. Type 1 passes the id
            // as a string, and types 2 and 3 pass it as an int, with type 2 also passing the
            // title. Any other type does nothing, and every route uses request code 1007.
            if (courseLearnItemsBean.course_type.equals("1")) {
                event.putString("it_course_id", courseLearnItemsBean.course_id + "");
                ARouter.getInstance().build("/course/info").with(event).navigation(mContext, 1007);
            } else if (courseLearnItemsBean.course_type.equals("2")) {
                event.putInt("it_course_id", courseLearnItemsBean.course_id);
                event.putString("it_course_title", courseLearnItemsBean.title);
                ARouter.getInstance().build("/school/IntensiveCourseDetailActivity").with(event).navigation(mContext, 1007);
            } else if (courseLearnItemsBean.course_type.equals("3")) {
                event.putInt("it_lead_read_course_id", courseLearnItemsBean.course_id);
                ARouter.getInstance().build("/school/LeadReadCourseSectionDetailActivity").with(event).navigation(mContext, 1007);
            }
        }
    }

    @Override
    public void GetCoursesLearnedSuccess(GetCoursesLearnedResponse entity) {
        // A has_learned of 0 means the user has no learned courses at all. The whole-page empty
        // view replaces the list, the page data is not handed on, and the false flag tells
        // listeners that this tab has nothing to sort.
        if (entity == null || entity.has_learned == 0) {
            showAllEmptyViews(true);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, false));
        } else {
            showAllEmptyViews(false);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, true));
            onGetDataSuccess(entity);
        }
    }

    @Override
    public void GetCoursesLearnedFail(Exception e) {
        onGetDataError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SortCategoryActEvent event) {
        // Only one field changes per event, and sort is checked first. With sort "joined" and type
        // 3, an event carrying "x" and 1 sets sort to "x" and keeps type 3. Type updates only on
        // an event whose sort already matches.
        if (event.mTag == VIEWPAGER_POSITION && !sort.equals(event.mSort)) {
            sort = event.mSort;
            isRefresh = false;
            onRefresh();
        } else if (event.mTag == VIEWPAGER_POSITION && type.intValue() != event.mType) {
            type = event.mType;
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LearnChangeEvent event) {
        // Reloads only when the event's position equals VIEWPAGER_POSITION.
        if (event.mPositon == VIEWPAGER_POSITION) {
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return "user.fans";
    }
}
