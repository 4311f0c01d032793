/*
 * Shows the paged list of courses the user is currently learning, as tab 0 of a pager, with
 * LearningPresenter loading pages through the base pull-to-refresh lazy-load fragment. Refresh and
 * load-more request the page at mNextPageIndex with the current type and sort. The presenter
 * answers with GetCoursesLearningSuccess or GetCoursesLearningFail. When no courses are in
 * progress, a whole-page empty view appears and a second request fetches hot search keywords,
 * which getCourseHotSuccess shows as tappable tags. Sort, type and list-change EventBus events for
 * this tab reload the list, and each result posts a SortCategoryFrgEvent saying whether this tab
 * has data.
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
import com.zalverio.mine.mycourse.contract.LearningContract;
import com.zalverio.mine.mycourse.presenter.LearningPresenter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import zalverio.com.api.data.response.learn.CourseLearnItemsBean;
import zalverio.com.api.data.response.learn.GetCoursesLearningResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.LearnChangeEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryActEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryFrgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在学的课
 */
public class LearningFragment extends BasePtrStyleLazyLoadFragment<CourseLearnItemsBean, LearningContract.Presenter, GetCoursesLearningResponse> implements LearningContract.View {

    /**
     * Tab index of this page. It must match the LearnChangeEvent position.
     */
    private static final int VIEWPAGER_POSITION = 0;

    /**
     * Filter values sent with each request. They start at 3 and "joined" until a
     * SortCategoryActEvent for tab 0 changes them.
     */
    private Integer type = 3;
    private String sort = "joined";

    private LinearLayout mAllNodata;
    private TextView mTv_hot_title;
    private TagFlowLayout hotFlowLayout;

    /**
     * Created in initView and returned by setUpDataAdapter. The base class must therefore ask for
     * the adapter only after initView has run, because before that this field is null.
     */
    private MyCourseAdapter mAdapter;


    @Override
    public int onSetLayoutId() {
        return R.layout.frag_course_learning;
    }

    @Override
    public LearningContract.Presenter onSetPresent() {
        return new LearningPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        // Paired with the unregister in onDestroy, so events are delivered only between the two
        // calls.
        EventBus.getDefault().register(this);

        mAdapter = new MyCourseAdapter(mContext, mDataList, VIEWPAGER_POSITION);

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
    public void onClick(View view) {

    }

    @Override
    public void userRefresh() {
        presenter.GetCoursesLearning(type, mNextPageIndex, sort);
    }

    @Override
    public void onLoadMore() {
        presenter.GetCoursesLearning(type, mNextPageIndex, sort);
    }

    /**
     * Builds the empty state for an empty list page. It keeps only the message, hides the second
     * line and the go-to-learn button, and registers the view with the base class under the key
     * "empty".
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

    /**
     * Looks up the whole-page empty view, the hot-keyword title and the tag layout. These must
     * exist before GetCoursesLearningSuccess or getCourseHotSuccess touch them.
     */
    private void initAllEmptyStatus() {
        mAllNodata = (LinearLayout) mContentView.findViewById(R.id.all_view_no_data);//没数据状态
        hotFlowLayout = (TagFlowLayout) mContentView.findViewById(R.id.hot_flowlayout);
        mTv_hot_title = (TextView) mContentView.findViewById(R.id.tv_hot_title);
    }


    @Override
    public void onItemClick(View view, int position) {
        // A position at or past the end of the list is ignored.
        if (mDataList.size() > position) {
            CourseLearnItemsBean courseLearnItemsBean = mDataList.get(position);
            Bundle event = new Bundle();
            // Type 1 passes the id as a string, type 2 as an int plus the title, and type 3 as an
            // int under a separate key. Other types open nothing, and every route uses request
            // code 1007.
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

    private void showAllEmptyViews(boolean show) {
        if (!show) {
            mAllNodata.setVisibility(View.GONE);
        } else {
            mAllNodata.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void GetCoursesLearningSuccess(GetCoursesLearningResponse entity) {
        // A has_learning of 0 means no courses are in progress. The list data is not passed on,
        // the whole-page empty view shows, and hot keywords are requested to fill it. Only this
        // branch calls getCourseHotKey.
        if (entity == null || entity.has_learning == 0) {
            showAllEmptyViews(true);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, false));
            presenter.getCourseHotKey();
        } else {
            showAllEmptyViews(false);
            EventBus.getDefault().post(new SortCategoryFrgEvent(VIEWPAGER_POSITION, true));
            onGetDataSuccess(entity);
        }
    }

    @Override
    public void GetCoursesLearningFail(Exception e) {
        onGetDataError();
    }


    @Override
    public void getCourseHotSuccess(final SearchCourseHotKeyResponse data) {
        // With no keywords, only the title is hidden, and the tag layout keeps whatever adapter it
        // held before.
        if (data == null || data.keywords == null || data.keywords.size() <= 0) {
            mTv_hot_title.setVisibility(View.GONE);
            return;
        } else {
            mTv_hot_title.setVisibility(View.VISIBLE);
            // Each keyword is inflated into its own TextView, without attaching it to
            // hotFlowLayout, so the flow layout can place it itself.
            hotFlowLayout.setAdapter(new TagAdapter<String>(data.keywords) {
                @Override
                public View getView(FlowLayout flowLayout, int i, String s) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_course_hot,
                            hotFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

            // Every tag opens the same search screen, and the tapped keyword and position are not
            // passed on. Returning true marks the tap as handled.
            hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    ARouter.getInstance().build("/school/LeadReadSearchActivity").navigation(mContext, 1007);
                    // Calling overridePendingTransition requires mContext to be an Activity. It
                    // runs right after navigation so that the new screen uses these animations.
                    mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                            zalverio.com.baseui.R.anim.act_anim_start_out);
                    return true;
                }
            });
        }
    }

    @Override
    public void getCourseHotFail() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SortCategoryActEvent event) {
        // Sort is checked before type, so an event that changes both applies only the sort. For
        // example, a current "joined"/3 with an event carrying "x"/1 gives "x"/3.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LearnChangeEvent event) {
        // Reloads only for events aimed at position 0.
        if (event.mPositon == VIEWPAGER_POSITION) {
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return "user.follow";
    }
}
