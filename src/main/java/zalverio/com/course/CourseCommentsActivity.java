/*
 * Shows a single parent comment, passed in through the intent, as a header above a list of its
 * replies. The header holds the avatar, name, time, a five-star score and either text or a
 * playable audio clip. The pull-to-refresh base class owns the reply list, with
 * CommentsPresenterImpl loading it and CommentAdapter drawing it. The copy/delete popup takes a
 * reply out of the list and the count right away, then asks the presenter to delete it on the
 * server. A SendCommentSuccessEvent for the same content triggers a reload, and a confirmed delete
 * is broadcast as CommentsPagerDeleteCommentEvent.
 */
package zalverio.com.course;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.SildingFinishVerticalLayout;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.popup.CopyPopupWindow;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.course.adapter.CommentAdapter;
import zalverio.com.course.contract.CommentsContract;
import zalverio.com.course.presenter.CommentsPresenterImpl;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.CommentsPagerDeleteCommentEvent;
import zalverio.com.hbase.eventbusbean.SendCommentSuccessEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/course/CommentsActivity")
public class CourseCommentsActivity extends BasePtrStyleActivity<LastComment, CommentsContract.Presenter, BasePageResponse<LastComment>> implements CommentsContract.View {
    /**
     * Layout ids of the five star icons, in display order; initView resolves them into
     * scoreStarsImageView at matching indexes, so both arrays must stay the same length.
     */
    int[] scoreStars = new int[]{R.id.score_star_1, R.id.score_star_2, R.id.score_star_3, R.id.score_star_4,
            R.id.score_star_5};
    ImageView scoreStarsImageView[] = new ImageView[5];
    private CommentView commentView;
    private int content_id;
    private String course_id;
    private String to_comment_id;
    private boolean commentFromCourseInfo;//评论是从全部回复点进来，还是从课程评论点进来
    private boolean isLecture;
    private ImageView user_img;
    private TextView useNameTv;
    private TextView commentTimeTv;
    private TextView commentsNumTv;
    private TextView ftv_content;
    private RelativeLayout audioLayout;
    private AudioPlayerView mAudioPlayerView;
    /**
     * mediaManager plays only the header's audio clip, while listMediaManager is handed to
     * CommentAdapter for audio in the reply rows; onDestroy releases both.
     */
    private MediaManager mediaManager, listMediaManager;
    private View llstarLayout;
    private LastComment mLastComment;
    private CopyPopupWindow mCopyPopupWindow;
    private ImageView coverImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(getResources().getColor(R.color.transparent));
        // Cleared after super.onCreate, so the value the base class sets during its own setup is
        // overridden for this screen.
        needShowError = false;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_course_comments;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SendCommentSuccessEvent event) {
        // Both checks are needed: a failed send is ignored, and so is a successful send for a
        // different content id, so only replies to the content shown here cause a reload.
        if (event.isSuccess && event.content_id == content_id) {
            onRefresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each manager is null-checked because initView creates them, and onDestroy can run
        // without initView having set them up.
        if (null != mediaManager)
            mediaManager.release();
        if (null != listMediaManager)
            listMediaManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open copy/delete popup and only finishes the screen when no popup
        // is showing.
        if (null != mCopyPopupWindow && mCopyPopupWindow.isShowing()) {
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
        // Every intent extra is read here, before initMoreData uses them; a missing "Content_id"
        // becomes -1, and missing string extras stay null.
        content_id = getIntent().getIntExtra("Content_id", -1);
        to_comment_id = getIntent().getStringExtra("to_comment_id");
        commentFromCourseInfo = getIntent().getBooleanExtra("to_comment_from", false);
        isLecture = getIntent().getBooleanExtra("to_comment_lecture", false);
        course_id = getIntent().getStringExtra("it_course_id");
        mLastComment = (LastComment) getIntent().getSerializableExtra("data_key");
        mediaManager = new MediaManager();
        listMediaManager = new MediaManager();
        coverImg = (ImageView) findViewById(R.id.cover_img);
        user_img = (ImageView) findViewById(R.id.riv_item_act_detail_comment);
        useNameTv = (TextView) findViewById(R.id.tv_item_act_detail_comment_user_name);
        commentTimeTv = (TextView) findViewById(R.id.tv_item_act_detail_comment_time);
        ftv_content = (TextView) findViewById(R.id.ftv_item_act_detail_comment_content);
        mAudioPlayerView = (AudioPlayerView) findViewById(R.id.comments_audio_content_bt);
        audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
        commentsNumTv = (TextView) findViewById(R.id.comments_num_tv);
        commentView = (CommentView) findViewById(R.id.comment_view);
        commentView.setVisibility(View.GONE);
        llstarLayout = findViewById(R.id.ll_score);

        // Fills scoreStarsImageView so that showScoreStar can index it directly by star number.
        for (int i = 0; i < scoreStars.length; i++) {
            ImageView iv = (ImageView) findViewById(scoreStars[i]);
            scoreStarsImageView[i] = iv;
        }
    }

    private void setCommentLayoutStartData() {
        if (mLastComment == null) {
            return;
        }
        CommentsRequestParam param = new CommentsRequestParam();
        param.to_user_id = mLastComment.user_id;
        param.to_comment_id = to_comment_id;
        commentView.setContentId(content_id);
        commentView.setCommentsParam(param);
        commentView.setHindText("回复" + mLastComment.user_name);
    }

    private void showScoreStar(LastComment data) {
        // A null score counts as zero stars. The first loop colours indexes 0 to size-1 yellow and
        // the second colours size to 4 gray, so a score of 3 gives stars 0–2 yellow and 3–4 gray.
        // The score must lie between 0 and 5, since the array has five slots.
        int size = data.score == null ? 0 : data.score;
        for (int i = 0; i < size; i++) {  //黄色的星
            ImageView iv = scoreStarsImageView[i];
            iv.setImageResource(R.mipmap.score_star_yellow);
        }
        for (int i = size; i < 5; i++) {
            ImageView iv = scoreStarsImageView[i];
            iv.setImageResource(R.mipmap.score_star_gray);
        }

    }

    @Override
    public void initMoreData() {
        // mLastComment, read from "data_key" in initView, must be non-null here, because its
        // fields are used without a check.
        commentsNumTv.setText(mLastComment.sub_comments_count + "条回复");
        useNameTv.setText(mLastComment.user_name + "");
        commentTimeTv.setText(mLastComment.create_at_format + "");
        ImageLoadUtils.loadImage(mLastComment.getUser_avatar(), user_img, OptionsUtil.ic_user_info_icon);
        showScoreStar(mLastComment);
        // Non-empty text takes priority: the text view is shown and the audio row hidden. An empty
        // or null text means the comment is audio-only, so the audio row is shown instead.
        if (mLastComment.getContent() != null && !mLastComment.getContent().equals("")) {
            audioLayout.setVisibility(View.GONE);
            ftv_content.setVisibility(View.VISIBLE);
            ftv_content.setText(mLastComment.content + "");
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            ftv_content.setVisibility(View.GONE);
            // Whatever TimeUtil returns for the formatted duration is multiplied by 1000L. The
            // result feeds setTime as a long and, cast to int, the width helper, so a parsed value
            // of 65 becomes 65000.
            final long time = TimeUtil.formatTurnSecond(mLastComment.getAudio_duration_format()) * 1000L;
            ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 200, 50, ((int) time));
            mAudioPlayerView.setTime(time);
            mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback goes through mediaManager, the header's own manager, so it stays
                    // apart from the list's audio.
                    mAudioPlayerView.singlePrepardMediaManagerToPlay(mediaManager, mLastComment.audio_url);
                }
            });
        }
        if (commentFromCourseInfo) {
            // Sub-comments are pushed into the list only when entering from the all-replies path
            // and when there are more than three; otherwise the list stays empty until the
            // presenter fills it.
            if (mLastComment != null && mLastComment.getSub_comments().size() > 3) {
                // 从全部回复点过来,当回复数量大于3时在评论的下方显示全部回复
                notifyItems(mLastComment.getSub_comments());
            }
        }
        // Pull-to-refresh is turned off for this screen; reloads come from onRefresh in
        // onUserEvent instead.
        mRecyclerview.setPullRefreshEnabled(false);
    }

    @Override
    public void bindMoreEvent() {
        SildingFinishVerticalLayout sildingFinishLayout = (SildingFinishVerticalLayout) findViewById(R.id.sildingFinishLayout);
        sildingFinishLayout.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // The cover image is hidden before finish() so it doesn't linger while the
                // slide-to-close completes.
                coverImg.setVisibility(View.GONE);
                finish();
            }
        });
        // Only the view given here starts the vertical slide-to-close gesture.
        sildingFinishLayout.setTouchView(findViewById(R.id.colse_layout));//设置可滑动的view
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });
        commentView.setOnCommentListenerListener2(null);
    }


    public void showContentCopyDeletePopupWindow(final CommentAdapter adapter, final View view, final LastComment lastComment,
                                                 final int position, final String content, boolean isCopy, boolean isDelete) {
        // The target row is highlighted while the popup is open; the dismiss listener below puts
        // back the white background however the popup closes.
        view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_copy_color));
        mCopyPopupWindow = new CopyPopupWindow(mContext, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The flags decide which actions appear: a false flag hides that button, a true flag wires
        // its click listener.
        if (!isCopy) {
            mCopyPopupWindow.setCopyViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null content is not copied, but the popup still closes.
                    if (!TextUtils.isEmpty(content))
                        SimpleSystemServiceUtils.copyContent(mContext, content);
                    mCopyPopupWindow.dismiss();
                }
            });
        }
        if (!isDelete) {
            mCopyPopupWindow.setDeleteViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal is applied locally first: the reply count drops by one and the
                    // row leaves the adapter before the server call, and a failed delete only
                    // shows a toast.
                    mLastComment.sub_comments_count = mLastComment.sub_comments_count - 1;
                    commentsNumTv.setText(mLastComment.sub_comments_count + "条回复");
                    // The adapter position is one greater than the index in its data list, so
                    // position 3 removes data entry 2. The id is read before the entry is removed.
                    String commentId = adapter.getDatas().get(position - 1).comment_id;
                    adapter.getDatas().remove(position - 1);
                    presenter.deleteComment(content_id, commentId);
                    adapter.notifyDataSetChanged();
                    mCopyPopupWindow.dismiss();
                }
            });
        }
        mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onDismiss() {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
            }
        });
        mCopyPopupWindow.myShow(view);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * 当加载更多触发的事件
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void getCommentsSuccess(BasePageResponse<LastComment> data) {
        // Loaded reply pages go straight into the base class's list handling, which fills
        // mDataList.
        onGetDataSuccess(data);
    }

    @Override
    public void getCommentsFail() {
        onGetDataError();
    }

    @Override
    public void sendCommentSuccess() {
    }

    @Override
    public void sendCommentFail() {

    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        // The adapter shares mDataList with the base class and receives listMediaManager for
        // playing audio in reply rows.
        return new CommentAdapter(this, mDataList, listMediaManager);
    }

    @Override
    public void deleteCommentFial() {
        ToastUtils.showShort("删除评论失败");
    }

    @Override
    public void deleteCommentSuccess() {
        ToastUtils.showShort("删除评论成功");
        // The toast confirms the server-side delete, and the event tells other subscribers that a
        // comment was removed.
        EventBus.getDefault().post(new CommentsPagerDeleteCommentEvent());
    }

    @Override
    public void userRefresh() {
    }

}
