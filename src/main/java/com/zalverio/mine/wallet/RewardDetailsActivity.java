/*
 * Lists reward order records in a paged, pull-to-refresh list that can be filtered by course and
 * by a time window. Two filter bars each open a popup list. Choosing a new entry stores the filter
 * in course_id or days and calls onRefresh, and every request, first page or next, sends
 * course_id, days and the base's mNextOffset to the presenter's GetReward. The success callback
 * feeds the list through the base and also fills a summary header that initMoreData adds above the
 * rows. Course choices come from the presenter's cached course list, and presenter.GetCourses() is
 * called at start.
 */
package com.zalverio.mine.wallet;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.wallet.adapter.RewardDetailAdapter;
import com.zalverio.mine.wallet.contract.RewardDetailContract;
import com.zalverio.mine.wallet.presenter.RewardDetailPresenter;
import com.zalverio.mine.widget.SortCategoryCoursePW;
import com.zalverio.mine.widget.SortCategoryPW;

import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.api.data.response.teacher.GetRewardResponse;
import zalverio.com.api.data.response.teacher.RewardBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;

import java.util.List;

public class RewardDetailsActivity extends BasePtrStyleOffsetLoadActivity<RewardBean, RewardDetailContract.Presenter, GetRewardResponse> implements RewardDetailContract.View {

    private TextView mTvCourse;
    private TextView mTvOrder;
    private LinearLayout mLlCourseSort;
    private ImageView mTypeImgCourse;
    private LinearLayout mLlOrderSort;
    private ImageView mTypeImgOrder;

    private SortCategoryCoursePW popWinCourse;
    private SortCategoryPW popWin;

    /**
     * Course entries shown in the course popup; after the popup has been opened, index 0 holds the
     * synthetic "all courses" entry.
     */
    private List<GetCoursesResponse> sort_data_course;
    private String[] sort_data_orders;

    /**
     * Indexes of the selected rows in each popup; they are passed to every new popup and are used
     * to ignore a tap on the row already chosen.
     */
    private int pos_course = 0;
    private int pos_order = 0;

    private TextView mTvOrderCount;
    private TextView mTvTotalMoney;
    private TextView mTvReward;

    private View headerView;

    /**
     * Current filters sent with every GetReward call; 0 means "all" in both, matching the
     * synthetic course entry and the first order option.
     */
    public Integer course_id = 0;
    public Integer days = 0;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_reward_details;
    }

    @Override
    public RewardDetailContract.Presenter onSetPresent() {
        return new RewardDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setEmptyStatus();
        mLlCourseSort = (LinearLayout) findViewById(R.id.ll_course_sort);
        mTvCourse = (TextView) findViewById(R.id.tv_course);
        mTypeImgCourse = (ImageView) findViewById(R.id.type_img_course);
        mLlOrderSort = (LinearLayout) findViewById(R.id.ll_order_sort);
        mTvOrder = (TextView) findViewById(R.id.tv_order);
        mTypeImgOrder = (ImageView) findViewById(R.id.type_img_order);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void initMoreData() {
        // The header is added before any data arrives, because setHeadViewData writes into its
        // views on the first success; it needs mRecyclerViewAdapter to exist already at this
        // point.
        setHeadView();
        sort_data_course = presenter.getSortCacheData();
        // The text of these three options is compared again in mOnItemClickListener to choose
        // days, so changing one string here needs the same change there.
        sort_data_orders = new String[]{"全部订单", "最近7天", "最近30天"};
        presenter.GetCourses();
    }

    @Override
    public void bindMoreEvent() {
        mLlCourseSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the other filter's popup first so only one list is open at a time; the
                // order bar does the same in reverse.
                if (popWin != null) {
                    popWin.dismiss();
                }
                // A course_id of 0 matches the default value of the course_id field, so choosing
                // this entry goes back to the unfiltered request.
                GetCoursesResponse all = new GetCoursesResponse();
                all.course_id = 0;
                all.title = "全部课程";
                sort_data_course = presenter.getSortCacheData();
                // Inserting at index 0 shifts every cached course down by one; pos_course indexes
                // this combined list, so position 0 means all courses.
                sort_data_course.add(0, all);
                popWinCourse = new SortCategoryCoursePW(mContext, sort_data_course, pos_course, mCourseOnItemClickListener);
                popWinCourse.showPopupWindow(mLlCourseSort);
                mTvCourse.setTextColor(getResources().getColor(R.color.app_green));
                mTypeImgCourse.setImageResource(R.mipmap.wallet_arrow_on);
                // The highlight colour and up arrow set above are reverted however the popup
                // closes.
                popWinCourse.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTvCourse.setTextColor(getResources().getColor(R.color.txt_gray_9b9b9b));
                        mTypeImgCourse.setImageResource(R.mipmap.wallet_arrow_down);
                    }
                });
            }
        });

        mLlOrderSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWinCourse != null) {
                    popWinCourse.dismiss();
                }
                popWin = new SortCategoryPW(mContext, sort_data_orders, pos_order
                        , mOnItemClickListener);
                popWin.showPopupWindow(mLlOrderSort);
                mTvOrder.setTextColor(getResources().getColor(R.color.app_green));
                mTypeImgOrder.setImageResource(R.mipmap.wallet_arrow_on);
                popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTvOrder.setTextColor(getResources().getColor(R.color.txt_gray_9b9b9b));
                        mTypeImgOrder.setImageResource(R.mipmap.wallet_arrow_down);
                    }
                });
            }
        });
    }

    @Override
    public MultiItemTypeAdapter<RewardBean> setUpDataAdapter() {
        return new RewardDetailAdapter(this, mDataList);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * 课程筛选选中
     */
    private AdapterView.OnItemClickListener mCourseOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed on any tap, including a tap on the current row, before the early
            // return below.
            if (popWinCourse.isShowing()) {
                popWinCourse.dismiss();
            }

            // Re-selecting the current row keeps the old filter and makes no new request.
            if (pos_course == position) {
                return;
            }
            pos_course = position;
            GetCoursesResponse pkg = sort_data_course.get(pos_course);
            course_id = pkg.course_id;
            mTvCourse.setText(pkg.title + "");
            // course_id is set before onRefresh so the next GetReward call carries the new filter.
            onRefresh();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popWin.isShowing()) {
                popWin.dismiss();
            }

            if (pos_order == position) {
                return;
            }
            pos_order = position;
            // Example: tapping position 1 reads "最近7天" from the array, sets days to 7 and relabels
            // the bar before refreshing.
            if ("全部订单".equals(sort_data_orders[pos_order])) {
                days = 0;
                mTvOrder.setText("全部订单");
            } else if ("最近7天".equals(sort_data_orders[pos_order])) {
                days = 7;
                mTvOrder.setText("最近7天");
            } else if ("最近30天".equals(sort_data_orders[pos_order])) {
                days = 30;
                mTvOrder.setText("最近30天");
            }
            onRefresh();
        }
    };

    @Override
    public void userRefresh() {
        // Refresh and paging make the same call; the page requested depends on what mNextOffset
        // holds.
        presenter.GetReward(course_id, days, mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.GetReward(course_id, days, mNextOffset);
    }

    @Override
    public void GetRewardSuccess(GetRewardResponse response) {
        onGetDataSuccess(response);
        // Runs on every successful page, so the summary values from each later page overwrite the
        // header texts.
        setHeadViewData(response);
    }

    @Override
    public void GetRewardFail(Exception e) {
        onGetDataError();
    }

    private void setHeadView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.act_reward_details_top, null);
        mTvOrderCount = (TextView) headerView.findViewById(R.id.tv_order_count);
        mTvTotalMoney = (TextView) headerView.findViewById(R.id.tv_total_money);
        mTvReward = (TextView) headerView.findViewById(R.id.tv_reward);
        mRecyclerViewAdapter.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
    }

    private void setHeadViewData(GetRewardResponse response) {
        // The header stays hidden only while all three summary strings are null or empty. If any
        // one has text, all three are written and the header is shown, and nothing in this class
        // hides it again.
        boolean isEmpty = TextUtils.isEmpty(response.order_number) && TextUtils.isEmpty(response.total_money) && TextUtils.isEmpty(response.total_reward);
        if (!isEmpty) {
            mTvOrderCount.setText(response.order_number);
            mTvTotalMoney.setText(response.total_money);
            mTvReward.setText(response.total_reward);
            headerView.setVisibility(View.VISIBLE);
        }


    }

    private void setEmptyStatus() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.wallet_no_data_view, null);
        ((TextView) emptyView.findViewById(R.id.tv1)).setText("暂无订单哦");
        addLayerView("empty", emptyView);
    }
}
