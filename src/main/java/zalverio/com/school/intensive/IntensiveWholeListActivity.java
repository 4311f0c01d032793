/*
 * Lists every intensive course a page at a time and opens IntensiveCourseDetailActivity for the
 * course that is tapped. The activity is registered under an ARouter path, so it can be opened by
 * route. Refresh and load-more both request page mNextPageIndex from the presenter, and no course
 * id is needed because the list covers all courses. Each loaded page switches the overlay to its
 * content state and is then handed to the inherited onGetDataSuccess.
 */
package zalverio.com.school.intensive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_school.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.school.adapter.IntensiveWholeListAdapter;
import zalverio.com.school.intensive.contract.IntensiveWholeListContract;
import zalverio.com.school.intensive.presenter.IntensiveWholeListPresenter;

/**
 * Describe: 微课主页 即所有微课的列表
 */

@Route(path = "/school/IntensiveWholeListActivity")
public class IntensiveWholeListActivity extends
        BasePtrStyleActivity<IntensiveCourse,
                IntensiveWholeListContract.Presenter,
                BasePageResponse<IntensiveCourse>>
        implements IntensiveWholeListContract.View {


    private NavigationBarView nbv;
    private ShareBean mShare;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_intensive_whole_list;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public IntensiveWholeListContract.Presenter onSetPresent() {
        return new IntensiveWholeListPresenter(this);
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public void setUpRecycleView() {
        // The inherited recycler setup runs first, and then the recycler, the footer and the
        // footer's end state are all given the app_bg color so they match.
        super.setUpRecycleView();
        mRecyclerview.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public MultiItemTypeAdapter<IntensiveCourse> setUpDataAdapter() {
        // The adapter is stored in mAdapter and also returned, so both the field and the caller
        // refer to the same instance.
        mAdapter = new IntensiveWholeListAdapter(mContext, mDataList);
        return mAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void userRefresh() {
        presenter.getIntensiveCourseList(mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getIntensiveCourseList(mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        IntensiveCourse course = mDataList.get(position);
        Bundle bundle = new Bundle();
        // The course is opened with a plain Intent on mContext, carrying the extras "it_course_id"
        // and "it_course_title".
        bundle.putInt("it_course_id", course.course_id);
        bundle.putString("it_course_title", course.title);
        Intent intent = new Intent(mContext, IntensiveCourseDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onGetDataNext(BasePageResponse<IntensiveCourse> result) {
        // The overlay is set to "content" before the page is handed on, so it changes on every
        // successful page, not only the first.
        showOverLay("content");
        onGetDataSuccess(result);
    }
}
