/*
 * Shows the sections of one intensive course in a two-column grid and opens a section's detail
 * screen when one is tapped. The course id and title come from the launching intent in
 * initMoreData, which must run before any page request, because every request sends mCourse_id.
 * Pull-to-refresh and load-more both ask the presenter for page mNextPageIndex, and the
 * presenter's result comes back through onGetDataNext into the inherited onGetDataSuccess. A
 * ShareRecordSuccessBean posted on the event bus reloads the list on the main thread.
 */
package zalverio.com.school.intensive;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.asdf.app_school.R;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.ShareRecordSuccessBean;
import zalverio.com.school.intensive.adapter.IntensiveDetailListAdapter;
import zalverio.com.school.intensive.contract.IntensiveCourseListContract;
import zalverio.com.school.intensive.presenter.IntensiveDetailListPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 微课列表,点击进入微课详情
 */

public class IntensiveCourseListActivity extends
        BasePtrStyleActivity<IntensiveCourseSection,
                IntensiveCourseListContract.Presenter,
                BasePageResponse<IntensiveCourseSection>>
        implements IntensiveCourseListContract.View {

    /**
     * Read from the "it_course_id" extra and left at 0 when that extra is absent; it is sent with
     * every page request and passed on to the section detail screen.
     */
    private int mCourse_id;
    private String mTitle;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_intensive_list;
    }

    @Override
    public IntensiveCourseListContract.Presenter onSetPresent() {
        return new IntensiveDetailListPresenter(this);
    }

    @Override
    protected void setUpRecycleView() {
        mAdapter= setUpDataAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // The recycler must hold the wrapper adapter before the span lookup is built, because the
        // next statement reads the adapter back from the recycler and casts it to
        // LRecyclerViewAdapter.
        mRecyclerview.setAdapter(mRecyclerViewAdapter);
        // The lookup gets the grid's span count of 2, so both see the same number of columns.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter)
                mRecyclerview.getAdapter(), manager.getSpanCount()));
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);
        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        mRecyclerview.setFootView(mCustomLoadingFooter);
        mRecyclerview.setEnableReboundDown(false);
    }

    @Override
    public void initMoreData() {
        parseIntent();
    }

    /**
     * A missing title extra leaves mTitle null, and that null is what goes into the navigation
     * bar's center text.
     */
    private void parseIntent() {
        mCourse_id = getIntent().getIntExtra("it_course_id", 0);
        mTitle = getIntent().getStringExtra("it_title");
        NavigationBarView nbv=(NavigationBarView) findViewById(R.id.nbv);
        nbv.setmCenterText(mTitle);
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public MultiItemTypeAdapter<IntensiveCourseSection> setUpDataAdapter() {
        return new IntensiveDetailListAdapter(mContext, mDataList);
    }

    @Override
    public void userRefresh() {
            // Refresh and load-more send the same inherited mNextPageIndex; that index is changed
            // by the inherited paging code, not here.
            presenter.getIntensiveCourseList(mCourse_id, mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getIntensiveCourseList(mCourse_id, mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mDataList directly, and section_id must be non-null because putInt
        // unboxes it.
        IntensiveCourseSection section = mDataList.get(position);
        Integer section_id = section.section_id;

        // These three keys are the ones IntensiveCourseSectionDetailActivity.parseIntent reads
        // back.
        Bundle bundle = new Bundle();
        bundle.putInt("it_intensive_course_id", mCourse_id);
        bundle.putInt("it_intensive_section_id", section_id);
        bundle.putString("it_intensive_section_title", section.title);
        turnToAct(IntensiveCourseSectionDetailActivity.class,bundle);
    }

    @Override
    public void onGetDataNext(BasePageResponse<IntensiveCourseSection> data) {
        onGetDataSuccess(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShareRecordSuccessBean bean) {
        // The event can arrive before the recycler is bound, and in that case the refresh is
        // skipped.
        if (mRecyclerview == null) {
            return;
        }
        onRefresh();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
