/*
 * Shows one comment's thread of replies: a header for the parent comment with its own audio
 * player, a paged, pull-to-refresh list of replies, and an input box for replying. The parent
 * comment, content id and reply target id come from the intent. Sending and deleting go through
 * the presenter, whose result callbacks refresh the list, toast and keep the header's reply count
 * in step. A long-press-style popup offers copy and, for the user's own replies, delete.
 * Successful sends from elsewhere for the same content trigger a refresh through EventBus.
 */
package com.zalverio.circle.read_circle;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.CommentAdapter;
import com.zalverio.circle.read_circle.contract.CommentsContract;
import com.zalverio.circle.read_circle.presenter.CommentsPresenterImpl;
import com.zalverio.circle.widget.CommentsSlideHeader;
import com.zalverio.widget.SildingFinishVerticalLayout;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.popup.CopyPopupWindow;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.CommentsPagerDeleteCommentEvent;
import zalverio.com.hbase.eventbusbean.SendCommentSuccessEvent;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子 <br/>
 * <p/>
 * 评论
 */
@Route(path = "/circle/CommentsActivity")
public class CommentsActivity extends BasePtrStyleActivity<LastComment, CommentsContract.Presenter, BasePageResponse<LastComment>> implements CommentsContract.View {
    /* 音频播放 */
    private MediaManager mediaManager;
    /* 列表音频播放 */
    private MediaManager listMediaManager;
    private ImageView coverImg;
    /* 评论框 */
    private CommentView commentView;
    /**
     * The parent comment the thread belongs to; when it is null, no reply target is set and no
     * pages are requested.
     */
    private LastComment mLastComment;
    /* 当前Content_id */
    private int content_id;
    /* 要评论的id */
    private String to_comment_id;
    /* 头部详情信息 */
    private CommentsSlideHeader commentsSlideHeader;
    private CopyPopupWindow mCopyPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(getResources().getColor(R.color.transparent));
        needShowError = false;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_comments;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SendCommentSuccessEvent event) {
        // Only successful sends for the same content_id refresh the list; events for other content
        // are ignored.
        if (event.isSuccess && event.content_id == content_id) {
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Header audio and list audio use separate players, so both must be released.
        if (mediaManager != null) {
            mediaManager.release();
        }
        if (listMediaManager != null) {
            listMediaManager.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open copy/delete popup and only finishes the screen when none is
        // showing.
        if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
            mCopyPopupWindow.dismiss();
        } else {
            myAnimFinish();
        }
    }

    @Override
    public CommentsContract.Presenter onSetPresent() {
        return new CommentsPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        // -1 when the extra is missing.
        content_id = getIntent().getIntExtra("Content_id", -1);
        to_comment_id = getIntent().getStringExtra("to_comment_id");
        mLastComment = (LastComment) getIntent().getSerializableExtra("data_key");
        mediaManager = new MediaManager();
        listMediaManager = new MediaManager();
        coverImg = (ImageView) findViewById(R.id.cover_img);
        commentView = (CommentView) findViewById(R.id.comment_view);
        setCommentLayoutStartData();
    }

    private void setCommentLayoutStartData() {
        if (mLastComment == null) return;
        CommentsRequestParam param = new CommentsRequestParam();
        // By default a reply targets the parent comment's author; onItemClick later switches only
        // the target user, keeping to_comment_id from the intent.
        param.to_user_id = mLastComment.user_id;
        param.to_comment_id = to_comment_id;
        commentView.setContentId(content_id);
        commentView.setCommentsParam(param);
        commentView.setHindText("回复" + mLastComment.user_name);
    }

    @Override
    public void initMoreData() {
        // The header is added to the adapter once; later calls only reload its data.
        if (commentsSlideHeader == null) {
            commentsSlideHeader = new CommentsSlideHeader(mContext);
            mRecyclerViewAdapter.addHeaderView(commentsSlideHeader);
        }
        commentsSlideHeader.initData(mLastComment, mediaManager);
    }

    @Override
    public void bindMoreEvent() {
        SildingFinishVerticalLayout sildingLayout = (SildingFinishVerticalLayout) findViewById(R.id.sildingFinishLayout);
        sildingLayout.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                coverImg.setVisibility(View.GONE);
                CommentsActivity.this.finish();
            }
        });
        sildingLayout.setTouchView(findViewById(R.id.colse_layout));
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });
        commentView.setOnCommentListenerListener(new CommentView.OnCommentListener() {

            @Override
            public void sendComment(String comment) {
                presenter.sendComment(content_id, commentView.getParam());
            }
        });
    }

    /**
     * 复制评论,删除评论PopupWindow
     *
     * @param adapter      评论列表适配器
     * @param host         当前点击的View
     * @param bean         当前点击的评论
     * @param position     当前点击的View Position
     * @param copyContent  要复制的内容
     * @param allowCopy    是否可以复制
     * @param isOwnComment 是否是自己评论 (可复制,删除)
     */
    public void showContentCopyDeletePopupWindow(final CommentAdapter adapter, final View host, final LastComment bean, final int position, final String copyContent, boolean allowCopy, boolean isOwnComment) {
        // The tapped row stays highlighted until the popup's dismiss listener restores the white
        // background.
        host.setBackgroundColor(mContext.getResources().getColor(R.color.bg_copy_color));
        mCopyPopupWindow = new CopyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!allowCopy) {
            mCopyPopupWindow.setCopyViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(copyContent)) {
                        SimpleSystemServiceUtils.copyContent(mContext, copyContent);
                    }
                    mCopyPopupWindow.dismiss();
                }
            });
        }
        if (!isOwnComment) {
            mCopyPopupWindow.setDeleteViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header count is decremented locally before the server answers, for
                    // example "5条回复" becomes "4条回复"; a failed delete only shows a toast and does
                    // not restore it.
                    mLastComment.sub_comments_count = mLastComment.sub_comments_count - 1;
                    String sub_comments_count = mLastComment.sub_comments_count + "条回复";
                    commentsSlideHeader.setCommentsNumTvText(sub_comments_count);
                    // Adapter position p maps to data index p - 2, so position 2 removes the first
                    // reply; position must be at least 2.
                    String comment_id = adapter.getDatas().get(position - 2).comment_id;
                    //删除mDatas数据源,第一个评论已被占用
                    adapter.getDatas().remove(position - 2);
                    presenter.deleteComment(content_id, comment_id);
                    adapter.notifyDataSetChanged();
                    mCopyPopupWindow.dismiss();
                }
            });
        }
        mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onDismiss() {
                host.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
            }
        });
        mCopyPopupWindow.myShow(host);
    }

    @Override
    public void deleteCommentFial() {
        ToastUtils.showShort("删除评论失败");
    }

    @Override
    public void deleteCommentSuccess() {
        ToastUtils.showShort("删除评论成功");
        EventBus.getDefault().post(new CommentsPagerDeleteCommentEvent());
    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        return new CommentAdapter(this, mDataList, listMediaManager);
    }

    @Override
    public void userRefresh() {
        if (mLastComment != null) {
            // Refresh and load-more make the same request; which page is fetched depends only on
            // mNextPageIndex, which the base class maintains.
            presenter.getComments(content_id, mLastComment.comment_id, mNextPageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        if (mLastComment != null) {
            presenter.getComments(content_id, mLastComment.comment_id, mNextPageIndex);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LastComment data = mAdapter.getDatas().get(position);
        CommentsRequestParam param = new CommentsRequestParam();
        param.to_user_id = data.user_id;
        // Only the target user changes per tapped reply; to_comment_id stays the value from the
        // intent.
        param.to_comment_id = to_comment_id;
        commentView.setContentId(content_id);
        commentView.setCommentsParam(param);
        commentView.setHindText("回复" + data.user_name);
        commentView.showSoftInput();
    }

    @Override
    public void getCommentsSuccess(BasePageResponse<LastComment> basePageResponse) {
        onGetDataSuccess(basePageResponse);
    }

    @Override
    public void getCommentsFail() {
        onGetDataError();
    }

    @Override
    public void sendCommentSuccess() {
        // Refreshes the list, clears the input and raises the header count by one, for example 4
        // becomes "5条回复".
        onRefresh();
        commentView.getEtSearch().setText("");
        mLastComment.sub_comments_count = mLastComment.sub_comments_count + 1;//评论成功数加一
        String sub_comments_count = mLastComment.sub_comments_count + "条回复";
        commentsSlideHeader.setCommentsNumTvText(sub_comments_count);
    }

    @Override
    public void sendCommentFail() {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
