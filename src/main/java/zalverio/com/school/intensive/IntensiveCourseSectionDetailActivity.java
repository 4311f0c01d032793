/*
 * Shows one course section, with its info in a list header and its paged comments below.
 * initMoreData finds the navigation bar, reads the course and section ids and the title from the
 * intent, and adds the header to the wrapper adapter. refreshWholePage asks the presenter for the
 * section info, which is shown through onGetSectionInfoNext, and for a comment page, which arrives
 * through onGetCoursesCommentsNext. Event-bus handlers react to a WeChat circle share, a new
 * comment and reported video play time. Deleting a comment goes from the adapter's listener to the
 * presenter, and onRefreshCommentList reloads everything from page 1.
 */
package zalverio.com.school.intensive;

import android.view.View;

import com.asdf.app_school.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.hbase.eventbusbean.VideoDurationEvent;
import zalverio.com.hbase.eventbusbean.WetChatCircleEvent;
import zalverio.com.hbase.widget.DetailCommentAdapter;
import zalverio.com.school.intensive.contract.IntensiveSectionDetailContract;
import zalverio.com.school.intensive.presenter.IntensiveDetailSectionPresenter;
import zalverio.com.school.intensive.view.IntensiveSectionDetailHeaderView;
import zalverio.com.school.intensive.view.WeChatSharePop;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 微课详情
 */

public class IntensiveCourseSectionDetailActivity extends
        BasePtrStyleActivity<LastComment, IntensiveSectionDetailContract.Presenter, BasePageResponse<LastComment>> implements IntensiveSectionDetailContract.View {

    /**
     * Draws the section info and holds the section object, which the share handler changes in
     * place.
     */
    private IntensiveSectionDetailHeaderView mHeaderView;
    /**
     * Both ids stay 0 when their extras are absent, and they are sent together with every
     * presenter call.
     */
    private int mCourse_id;
    private int mSection_id;
    private View mEmptyView;
    private NavigationBarView mNavigationBarView;
    private String mTitle;
    private WeChatSharePop mWeChatSharePop;
    private boolean isFirst = true;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_intensive_course_section_detail;
    }


    @Override
    public IntensiveSectionDetailContract.Presenter onSetPresent() {
        return new IntensiveDetailSectionPresenter(this);
    }

    @Override
    public void initMoreData() {
        // The bar has to be found before parseIntent, because parseIntent sets its title.
        mNavigationBarView = (NavigationBarView) findViewById(R.id.nvb_act_course_sct);
        parseIntent();
        this.mHeaderView = new IntensiveSectionDetailHeaderView(mContext);
        // This relies on mRecyclerViewAdapter already existing when initMoreData runs.
        mRecyclerViewAdapter.addHeaderView(mHeaderView);
    }

    private void parseIntent() {
        mCourse_id = getIntent().getIntExtra("it_intensive_course_id", 0);
        mSection_id = getIntent().getIntExtra("it_intensive_section_id", 0);
        mTitle = getIntent().getStringExtra("it_intensive_section_title");
        mNavigationBarView.setmCenterText(mTitle);
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        // The comment strings use ids as text, so the delete path parses comment_id with
        // NumberFormatterUtils before passing it to the presenter.
        DetailCommentAdapter adapter = new DetailCommentAdapter(mContext, mDataList, null);
        adapter.setInCourseInfo(true);
        adapter.setLayoutEmptyView(getResources().getColor(R.color.bg_white));
        adapter.setOnShowContentCopyDeletePopupWindowListener(new DetailCommentAdapter.OnShowContentCopyDeletePopupWindowListener() {
            @Override
            public void deleteComment(String content, String comment_id) {
                //条目删除操作
                presenter.DeleteCoursesCourseIdCommentsCommentId(mCourse_id, mSection_id, NumberFormatterUtils.parseInt(comment_id));
            }
        });
        return adapter;
    }

    @Override
    public void userRefresh() {
        refreshWholePage(mNextPageIndex);
    }

    /**
     * 刷新整个页面
     */
    private void refreshWholePage(int nextPageIndex) {
        // Only a request for page 1 resets the inherited counter, so that later load-more calls
        // continue from page 1. For example, refreshWholePage(1) after a delete sets
        // mNextPageIndex to 1, then fetches the section and comment page 1.
        if (nextPageIndex == 1) {
            mNextPageIndex = 1;
        }
        // The header info is fetched again on every full refresh, whatever page is requested.
        presenter.GetCoursesSection(mCourse_id, mSection_id);

        presenter.GetCoursesCommentsByCourseId(mCourse_id, mSection_id, nextPageIndex);
    }


    @Override
    public void onLoadMore() {
        // Load-more fetches comments only and leaves the header as it is.
        presenter.GetCoursesCommentsByCourseId(mCourse_id, mSection_id, mNextPageIndex);
    }

    @Override
    public void onGetInfoError() {
        // A failed info request goes through the same inherited error handling as a failed list
        // request.
        onGetDataError();
    }

    @Override
    public void onGetCoursesCommentsNext(BasePageResponse<LastComment> basePageResponse) {
        onGetDataSuccess(basePageResponse);
    }

    @Override
    public void onRefreshCommentList(int commented_id) {
        // The passed id is ignored; the page always reloads from page 1, header included.
        refreshWholePage(1);
    }


    //刷新头部的小节信息
    @Override
    public void onGetSectionInfoNext(IntensiveCourseSection section) {
        mHeaderView.refreshData(section);
    }

    @Override
    public void showEmpty() {
        // A single null entry is added as a placeholder row, and only when the list is empty, so
        // an existing list is never padded.
        if (mDataList.isEmpty()) {
            mDataList.add(null);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WetChatCircleEvent wetChatCircleEvent) {
        // Dismisses the share popup if it is open, logs the share, and then marks the header's
        // section as unlocked (is_unlock = 1) and redraws it.
        if (mWeChatSharePop != null && mWeChatSharePop.isShowing()) {
            mWeChatSharePop.dismiss();
        }
        presenter.PostSharingLog(mCourse_id, mSection_id);
        if (mHeaderView != null) {
            IntensiveCourseSection data = mHeaderView.getItem();
            data.is_unlock = 1;
            mHeaderView.refreshData(data);
        }
    }

    //处理微课评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCommentEvent sectionCommentEvent) {
        // A new comment reloads the section and the first comment page.
        refreshWholePage(1);
    }

    /**
     * 记录学习时长
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VideoDurationEvent videoDurationEvent) {
        // Only a positive duration is posted as a learning log; zero or a negative value is
        // ignored.
        if (videoDurationEvent.mDuration > 0) {
            presenter.PostLearnLog(mCourse_id, mSection_id, videoDurationEvent.mDuration);
        }
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
