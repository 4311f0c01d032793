/*
 * Shows lead-read courses for one age group as a lazily loaded, pull-to-refresh list laid out in a
 * two-column grid. newInstance stores the channel object in the arguments bundle, and initData
 * reads it back, registers with the EventBus and sets up the empty view. Refresh and load-more
 * both ask the presenter for page mNextPageIndex using the channel's age_id. The presenter answers
 * through the success and fail callbacks, which switch the overlay and pass the page to the base
 * class. A ShareRecordSuccessBean event reloads the list once the first load has run, and tapping
 * an item opens the course detail screen.
 */
package zalverio.com.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.asdf.app_school.R;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import zalverio.com.api.data.response.course.CourseChannelsResponse;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.ShareRecordSuccessBean;
import zalverio.com.school.adapter.CoureseLeadReadAdapter;
import zalverio.com.school.ui.contract.LeadReadListFrgContract;
import zalverio.com.school.ui.presenter.LeadReadListFrgPresenterImpl;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeadReadListFragment extends BasePtrStyleLazyLoadFragment<LeadReadResponse, LeadReadListFrgContract.Presenter, BasePageResponse<LeadReadResponse>> implements LeadReadListFrgContract.View {

    public static final String COURSE_CHANNELS_RESPONSE = "CourseChannelsResponse";
    public CourseChannelsResponse mCourseChannelsResponse;

    public static LeadReadListFragment newInstance(int category_type, CourseChannelsResponse courseChannelsResponse) {
        LeadReadListFragment f = new LeadReadListFragment();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_TYPE", category_type);
        // The channel goes in as a Serializable so initData can read it back from the arguments
        // whenever the fragment is built from them.
        args.putSerializable(COURSE_CHANNELS_RESPONSE, courseChannelsResponse);
        f.setArguments(args);
        return f;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_leadreadlisty;
    }

    @Override
    public LeadReadListFrgContract.Presenter onSetPresent() {
        return new LeadReadListFrgPresenterImpl(this);
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; without it the default bus would keep holding
        // and notifying a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShareRecordSuccessBean obj) {
        // A share event only reloads a page whose lazy first load has already happened, and only
        // once the list view exists.
        if (mHasLoadedOnce) {
            if (mRecyclerview == null) return;
            onRefresh();
        }
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Needs the arguments set by newInstance; a fragment built any other way has null
        // arguments and throws here.
        mCourseChannelsResponse = (CourseChannelsResponse) getArguments().getSerializable(COURSE_CHANNELS_RESPONSE);
        initEmptyStatus();
    }

    private void initEmptyStatus() {
        setEmptyView(R.mipmap.update_to_version, "抱歉，未找到相关内容");
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        getMyLayoutManager(mRecyclerview);
    }

    private void getMyLayoutManager(LRecyclerView mRecyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // The span lookup lets header and footer rows of the wrapping adapter fill both columns
        // while each course takes one; it reads the adapter, so the super call must have set it
        // first.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.bg_white));
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.bg_white));
    }

    @Override
    public MultiItemTypeAdapter<LeadReadResponse> setUpDataAdapter() {
        return new CoureseLeadReadAdapter(mContext, mDataList, false);
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public void userRefresh() {
        // With no channel there is no age_id to query, so a pull-to-refresh does nothing.
        if (mCourseChannelsResponse == null) return;
        // Refresh and load-more send the same request; only mNextPageIndex decides which page
        // comes back.
        presenter.getLeadReadListData(mCourseChannelsResponse.age_id + "", mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        if (mCourseChannelsResponse == null) return;
        presenter.getLeadReadListData(mCourseChannelsResponse.age_id + "", mNextPageIndex);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intentDetail = new Intent(mContext, LeadReadCourseSectionDetailActivity.class);
        // course_id is held as a string and converted to an int for the detail screen's extra.
        intentDetail.putExtra("it_lead_read_course_id", NumberFormatterUtils.parseInt(mDataList.get(position).course_id));
        mContext.startActivity(intentDetail);
    }

    @Override
    public void getLeadReadListDataSuccess(BasePageResponse<LeadReadResponse> response) {
        // Switches the overlay back to content before the base class takes in the page, so an
        // earlier empty state does not stay over the results.
        showOverLay("content");
        onGetDataSuccess(response);
    }

    @Override
    public void getLeadReadListDataFail() {
        onGetDataError();
        // The base class handles the error first, then the empty overlay is shown in place of the
        // list.
        showOverLay("empty");
    }

}
