/*
 * Shows the paged comment list on the course detail screen, with a CommentView input bar for
 * posting and replying. Pages are fetched through the presenter and arrive in
 * onGetCoursesCommentsNext. That method updates the next-page and total-page counters, which the
 * load-more listener reads to decide whether to fetch, stop or show the end footer. Posting and
 * deleting go through localPresenter, which must be supplied with setPresent, and setIsLecture
 * decides whether the input bar is active. A ScrollCommentEvent scrolls to an item and, after a
 * short delay, lets the next touch on the list hide the soft keyboard.
 */
package zalverio.com.course.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.socks.library.KLog;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.R;
import zalverio.com.course.contract.CourseInfoContract;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.ScrollCommentEvent;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.hbase.widget.DetailCommentAdapter;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情页 -> 评价列表 Fragment
 */
public class CourseCommentsListFragment
        extends BasePtrStyleLazyLoadFragment<LastComment, CourseInfoContract.Presenter, BasePageResponse<LastComment>> {

    /**
     * Mutated in place by both data callbacks, each followed by notifyDataSetChanged.
     */
    protected ArrayList<LastComment> mDataList = new ArrayList<LastComment>();
    private String course_id;
    private CommentView commentView;
    /**
     * Armed by onUserEvent after a delay and cleared by setCommentView, so the soft keyboard is
     * hidden at most once per scroll event.
     */
    private boolean isCommentViewCanHide;
    private boolean isLecture;
    private CourseInfoContract.Presenter localPresenter;

    @Override
    public int onSetLayoutId() {
        return R.layout.course_list2_fragment;
    }

    @Override
    public CourseInfoContract.Presenter onSetPresent() {
        // Casts the host activity, so this fragment only works inside CourseInfoActivity2.
        return ((CourseInfoActivity2) getActivity()).getPresenter();
    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        DetailCommentAdapter mAdapter = new DetailCommentAdapter(mContext, mDataList, commentView);
        mAdapter.setInCourseInfo(true);
        mAdapter.setOnShowContentCopyDeletePopupWindowListener(
                new DetailCommentAdapter.OnShowContentCopyDeletePopupWindowListener() {  //长按删除评论
                    @Override
                    public void deleteComment(String commentId, String toCommentId) {
                        // Deletion uses localPresenter with the current course_id, not the
                        // presenter returned by onSetPresent.
                        localPresenter.DeleteCoursesCourseIdCommentsCommentId(course_id, commentId, toCommentId);

                    }
                });
        return mAdapter;
    }

    @Override
    public void initView() {
        super.initView();
        commentView = (CommentView) mContentView.findViewById(R.id.comment_view);
        commentView.setIsShowScore(true);
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Pull-to-refresh is off, so the list only grows through load-more.
        mRecyclerview.setPullRefreshEnabled(false);
        View viewempty = LayoutInflater.from(mContext).inflate(R.layout.comment_empty, (ViewGroup) mContentView, false);
        // Registered under the key "empty" so that showOverLay("empty") can switch to it when a
        // page comes back with no items.
        addLayerView("empty", viewempty);
    }

    @Override
    public void bindEvent() {
        mRecyclerview.setOnRefreshListener(this);//刷新绑定 ->父类
        //防止多次重复请求
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
                // While a fetch is already running the footer is left untouched, so repeated
                // scroll-to-bottom callbacks do not queue extra requests.
                if (state == LoadingFooter.State.Loading) {
                    KLog.d("the state is Loading, just wait..");
                    return;
                } else {
                    // All pages are loaded once the next page index passes the total; for example,
                    // with 3 total pages a next index of 4 stops fetching. With fewer than 20
                    // items the footer returns to Normal instead of showing the end marker.
                    if (mNextPageIndex > mTotal_pages) {
                        if (mAdapter.getDatas().size() < 20) {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                        } else {
                            //the end
                            RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.TheEnd, null);
                        }
                    } else {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview, 0, LoadingFooter.State.Loading, null);
                        // Without a connection the footer resets to Normal so the user can scroll
                        // again to retry.
                        if (!checkHttp()) {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
                            return;
                        }
                        // isLoadMore is reset in onGetCoursesCommentsNext, so only one page
                        // request is outstanding at a time.
                        if (!isLoadMore) {
                            isLoadMore = true;
                            CourseCommentsListFragment.this.onLoadMore();
                        }
                    }
                }
            }
        });
        setOnRetryCallback(this);
        bindMoreEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindMoreEvent() {
        // 不消费触摸事件，以免拦截下层的点击事件，只要touch事件发生，就触发setCommentView
        mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setCommentView(View.VISIBLE);
                // Returning false leaves the event to the list and its items, so scrolling and
                // clicks still work.
                return false;
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Requests the page at mNextPageIndex for the current course; the result comes back
        // through onGetCoursesCommentsNext.
        presenter.GetCoursesCommentsByCourseId(course_id, mNextPageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void userRefresh() {

    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    public void onGetCourseSectionsSuccess(List<LastComment> domain) {
        // Replaces the whole list rather than appending to it.
        mDataList.clear();
        mDataList.addAll(domain);
        mAdapter.notifyDataSetChanged();
    }

    //处理 评论 成功
    public void onGetCoursesCommentsNext(BasePageResponse<LastComment> domain, int pageIndex) {
        List<LastComment> items = domain.getItems();
        // The paging counters are taken from every response, including empty ones, so the
        // load-more listener sees the server's latest totals.
        mNextPageIndex = domain.getNext_page();
        mTotal_pages = domain.getTotal_pages();
        if (items != null && !items.isEmpty() ) {
            showOverLay("content");
            // Page 1 replaces the list and later pages append, so reloading from the first page
            // does not duplicate items.
            if (pageIndex == 1) {  // 第一页时先清空数据源
                mDataList.clear();
            }
            mDataList.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            // A null or empty item list shows the empty layer added in initData.
            showOverLay("empty");
        }
        isLoadMore = false;
    }

    //设置不同课程的id
    public CourseCommentsListFragment setCourse_id(String id) {
        this.course_id = id;
        return this;
    }

    public boolean onBackPressed() {
        if (mAdapter != null && mAdapter instanceof DetailCommentAdapter) {
            if (((DetailCommentAdapter) mAdapter).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void setIsLecture(boolean isLecture) {
        this.isLecture = isLecture;
        // The adapter may not exist yet; in that case only the input bar is configured.
        DetailCommentAdapter detailCommentAdapter = (DetailCommentAdapter) mAdapter;
        if (detailCommentAdapter != null) {
            detailCommentAdapter.setLecture(isLecture, course_id);
        }
        // Only lectures get a send listener; otherwise the listener is removed and the input bar
        // is hidden.
        if (isLecture) {
            commentView.setOnCommentListenerListener2(new CommentView.OnCommentListener2() {
                @Override
                public void sendComment(CommentsRequestParam param) {
                    // If setPresent has not run, sending is silently ignored.
                    if (localPresenter == null) {
                        return;
                    }
                    String section_id = param.section_id;
                    String to_comment_id = param.to_comment_id;
                    String content = param.content;
                    String courseId = course_id;

                    // The section id goes to the presenter as a separate argument, while the
                    // request body carries only the content and the reply target.
                    PostCoursesCommentsParam paramTmp = new PostCoursesCommentsParam();
                    paramTmp.content = content;
                    paramTmp.to_comment_id = to_comment_id;
                    localPresenter.PostCoursesComments(courseId, section_id, paramTmp);
                }
            });
        } else {
            commentView.setOnCommentListenerListener2(null);
            commentView.setVisibility(View.GONE);
        }
    }

    public void setPresent(CourseInfoContract.Presenter presenter) {
        this.localPresenter = presenter;
    }

    public void setCommentView(int visibility) {
        // Hides the soft keyboard only when a scroll event has armed the flag, then disarms it.
        if (commentView != null && isCommentViewCanHide) {
            commentView.hideSoftInput();
            isCommentViewCanHide = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ScrollCommentEvent event) {
        final int position = event.position;
        try {
            // Puts the target item at the top of the list with a zero offset.
            mLinearLayoutManager.scrollToPositionWithOffset(position, DimenUtils.dp2px(0));
            // The flag is armed only 500 ms later, so touches during the scroll do not hide the
            // keyboard; arming is skipped if commentView is null by then.
            commentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (commentView == null)
                        return;
                    isCommentViewCanHide = true;
                }
            }, 500);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData; without it the bus would keep a reference to the
        // destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
