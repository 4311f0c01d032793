/*
 * Shows a single comment as a vertical white header: each constructor calls setUp, which inflates
 * the layout into this view, and initData later fills it from a LastComment. A comment with
 * non-empty text shows the text view and hides the audio block. One with empty or null text is
 * treated as a voice comment: its block is sized by its duration and plays through the
 * MediaManager passed in. setCommentsNumTvText lets the caller overwrite the reply count
 * afterwards.
 */
package com.zalverio.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.MediaManager;

import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.utilscollection.time.TimeUtil;

public class CommentsSlideHeader extends LinearLayout {
    private ImageView user_img;
    private TextView useNameTv;
    private TextView commentTimeTv;
    private TextView ftv_content;
    private AudioPlayerView mAudioPlayerView;
    private RelativeLayout audioLayout;
    private TextView commentsNumTv;


    public CommentsSlideHeader(@NonNull Context context) {
        super(context);
        setUp(context);
    }

    public CommentsSlideHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public CommentsSlideHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    private void setUp(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.header_comment_sliding, this, true);

        user_img = (ImageView) view.findViewById(R.id.riv_item_act_detail_comment);
        useNameTv = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_user_name);
        commentTimeTv = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_time);
        ftv_content = (TextView) view.findViewById(R.id.ftv_item_act_detail_comment_content);
        mAudioPlayerView = (AudioPlayerView) view.findViewById(R.id.comments_audio_content_bt);
        audioLayout = (RelativeLayout) view.findViewById(R.id.audioLayout);
        commentsNumTv = (TextView) view.findViewById(R.id.comments_num_tv);
    }

    /**
     * Expects mLastComment to be non-null; user_name and create_at_format are joined to an empty
     * string, so a null value appears as the text null.
     */
    public void initData(final LastComment mLastComment, final MediaManager mediaManager) {
        commentsNumTv.setText(mLastComment.sub_comments_count + "条回复");
        useNameTv.setText("" + mLastComment.user_name);
        commentTimeTv.setText("" + mLastComment.create_at_format);
        // 用户头像
        ImageLoadUtils.loadImage(mLastComment.getUser_avatar(), user_img, OptionsUtil.ic_user_info_icon);
        // 评论内容 语音是空内容为空
        if (mLastComment.getContent() != null && !mLastComment.getContent().equals("")) {
            audioLayout.setVisibility(View.GONE);
            ftv_content.setVisibility(View.VISIBLE);
            ftv_content.setText("" + mLastComment.content);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            ftv_content.setVisibility(View.GONE);
            // The formatted duration is turned into seconds and then milliseconds, so 15 seconds
            // becomes 15000; that value, cast to int, goes to the width helper with 200 and 50,
            // and also sets the shown time.
            long mPlayTimesLong = TimeUtil.formatTurnSecond(mLastComment
                    .getAudio_duration_format()) * 1000L;
            ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 200, 50, (int) mPlayTimesLong);
            mAudioPlayerView.setTime(mPlayTimesLong);
            // Each call replaces the previous listener, so a click plays this comment's audio_url
            // through the shared MediaManager.
            mAudioPlayerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAudioPlayerView.singlePrepardMediaManagerToPlay(mediaManager, mLastComment.audio_url);
                }
            });
        }
    }

    public void setCommentsNumTvText(String text) {
        commentsNumTv.setText(text);
    }
}
