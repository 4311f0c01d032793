/*
 * Binds top-level comments of a detail screen into a RecyclerView, where each row shows either a
 * text comment or a voice clip, plus a nested list of its sub-comments. A full bind sets the
 * author info, the long-press copy/delete menu, tap-to-reply through the shared CommentView, and a
 * fresh SubCommentAdapter. A partial bind with a MediPlayerBean payload only refreshes playback
 * state, either on this row's AudioPlayerView or, through the nested adapter, on a sub-comment
 * row. Rows coordinate playback through the static fields of ListPlayHelper. A tap on a clip stops
 * whichever row or sub-row was recorded before, records itself, and hands mediaManager a listener
 * that reports progress back as payload notifications.
 */
package com.zalverio.circle.read_circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.company.QaTalkDetailActivity;
import com.zalverio.circle.company.adapter.OnShowContentCopyDeletePopupWindowListener;
import com.zalverio.circle.read_circle.CommentsActivity;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.ListPlayHelper;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;
import com.socks.library.KLog;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.ScrollCommentEvent;
import zalverio.com.hbase.eventbusbean.ShowCommentViewEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态评论
 */
public class DetailCommentAdapter extends CommonAdapter<LastComment> {

    /**
     * mediaManager plays the comment clips, and audioMediaManager is paused before any clip is
     * handled. Both are passed on unchanged to every SubCommentAdapter.
     */
    private MediaManager audioMediaManager, mediaManager;
    private OnShowContentCopyDeletePopupWindowListener listener;
    /**
     * Shared reply input. Tapping a row or a sub-row reconfigures it with the target ids, the hint
     * and the position.
     */
    private CommentView commentView;
    /**
     * Read when a tap happens, not when a row is bound, so the setter only needs to run before the
     * user taps. Until it is set, the value is 0.
     */
    private int content_id;

    public DetailCommentAdapter(Context context, List<LastComment> listItems,
                                MediaManager mediaManager, MediaManager audioMediaManager,
                                CommentView commentView) {
        super(context, R.layout.item_act_detail_comment_hbase, listItems);

        this.mediaManager = mediaManager;
        this.audioMediaManager = audioMediaManager;
        this.commentView = commentView;
        // Runs before any row is bound, because the audio click handler decides which earlier row
        // to stop by reading ListPlayHelper's static clickPos, frontClickState and itemClickPos.
        ListPlayHelper.clearData();
    }


    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public void setOnShowContentCopyDeletePopupWindowListener(OnShowContentCopyDeletePopupWindowListener onShowContentCopyDeletePopupWindowListener) {
        this.listener = onShowContentCopyDeletePopupWindowListener;
    }


    /**
     * Partial rebind. Only the first payload is read, and it is cast to MediPlayerBean, so every
     * payload sent to this adapter must be one. An itemClickPos of -1 means the row's own clip;
     * any other value is the index of a sub-comment inside this row's nested list.
     */
    @Override
    protected void convert(ViewHolder holder, final LastComment item, final int position,
                           List<Object> payloads) {
        if (payloads == null) return;

        final MediPlayerBean mediPlayerBean = (MediPlayerBean) payloads.get(0);

        //点击的是item时只更新AudioPlayerView的状态
        if (mediPlayerBean.itemClickPos == -1) {

            AudioPlayerView playerView = holder.getView(R.id.comments_audio_content_bt);
            // Any state not listed here falls through to onCompletion, which resets the view. This
            // includes the MUSIC_STOP beans that the click handler sends.
            switch (mediPlayerBean.state) {
                case MediaManager.MUSIC_PREPARD_START:
                    playerView.onPrepardStart();
                    break;
                case MediaManager.MUSIC_PREPARD_END:
                    playerView.onPreparedEnd();
                    break;
                case MediaManager.MUSIC_START:
                    playerView.onMusicStart();
                    break;
                case MediaManager.MUSIC_PLAYING:
                    playerView.onPlayProgressUpdate(mediPlayerBean.currentMillis,
                            mediPlayerBean.duration);
                    break;
                case MediaManager.MUSIC_PAUSED:
                    playerView.onMusicPaused();
                    break;
                default:
                    playerView.onCompletion();
                    break;
            }

        } else { //点击的是子评论时则更新对应的子评论item

            // The same bean is passed on as the nested adapter's payload, so the sub-row applies
            // the state itself.
            RecyclerView mRecyclerView = holder.getView(R.id.sub_comments_recycleview);
            //更新子评论item
            mRecyclerView.getAdapter().notifyItemChanged(mediPlayerBean.itemClickPos, mediPlayerBean);
        }
    }


    /**
     * Full bind. Non-empty content shows the text and a long-press menu with copy, plus delete for
     * the user's own comments. Empty content shows the voice clip instead, and only the user's own
     * clips get a menu, with delete but no copy.
     */
    @Override
    public void convert(final ViewHolder holder, final LastComment item, final int position) {

        TextView commenTextTv = holder.getView(R.id.ftv_item_act_detail_comment_content);
        RelativeLayout audioComment = holder.getView(R.id.audioLayout);
        View clickView = holder.getView(R.id.root_view);
        if (!TextUtils.isEmpty(item.getCreate_at_format())) {
            holder.setText(R.id.tv_item_act_detail_comment_time, item.getCreate_at_format());
        }
        ImageLoadUtils.loadImage(item.getUser_avatar(),
                (ImageView) holder.getView(R.id.riv_item_act_detail_comment), OptionsUtil.ic_user_info_icon);
        holder.setText(R.id.tv_item_act_detail_comment_user_name, item.getUser_name());
        // Both the avatar and the name open the author's profile through ARouter, passing the user
        // id under "userId_key".
        holder.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Integer userID = item.getUser_id();

                Bundle bundle = new Bundle();
                bundle.putInt("userId_key", userID);
                ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();

            }
        }, R.id.riv_item_act_detail_comment, R.id.tv_item_act_detail_comment_user_name);

        // Compares the author id with the logged-in user's id, which is parsed from a string. Any
        // exception while getting or parsing it is logged and leaves isSelf false, so the row
        // offers no delete option.
        boolean isSelf = false;
        try {
            int userId = NumberFormatterUtils.parseInt(BaseApplication.getUser().user_id);
            if (item.getUser_id() == userId) {
                isSelf = true;
            }
        } catch (Exception e) {
            KLog.e(e);
        }

        if (item.getContent() != null && !item.getContent().equals("")) {
            audioComment.setVisibility(View.GONE);
            commenTextTv.setVisibility(View.VISIBLE);
            commenTextTv.setText("" + item.content);
            if (isSelf) {
                setOnLongClickListener(holder, item, position, true, true);
            } else {
                setOnLongClickListener(holder, item, position, true, false);
            }
        } else {
            audioComment.setVisibility(View.VISIBLE);
            commenTextTv.setVisibility(View.GONE);
            setAudioComment(holder, item, position);
            if (isSelf) {
                setOnLongClickListener(holder, item, position, false, true);
            } else {
                // The listener is cleared explicitly because a recycled row may still hold the
                // long-press listener from an earlier text or own comment.
                clickView.setOnLongClickListener(null);
            }
        }

        // Both run on every bind, so the nested list and the tap target always match the current
        // item and position.
        setSubCommentRecycleView(holder, item, position);
        setRootViewOnClick(holder, item, position);

        //拦截文本超链接
        TextViewLinkSpanUtil.interceptHyperLink(commenTextTv);
    }

    /**
     * 为item根布局设置点击事件
     */
    private void setRootViewOnClick(ViewHolder holder, final LastComment item, final int position) {
        // Prepares a reply to this top-level comment: both the target user and the target comment
        // come from the item. It opens the keyboard with sub-position -1, then posts
        // ScrollCommentEvent with the adapter position.
        holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsRequestParam param = new CommentsRequestParam();
                param.to_user_id = item.user_id;
                param.to_comment_id = item.comment_id;
                commentView.setContentId(content_id);
                commentView.setCommentsParam(param);
                commentView.setHindText("回复" + item.user_name);
                commentView.showSoftInput();
                commentView.setPosition(position, -1);

                EventBus.getDefault().post(new ScrollCommentEvent(position));

                // ShowCommentViewEvent is posted only when the host is a QaTalkDetailActivity.
                if (mContext instanceof QaTalkDetailActivity) {
                    EventBus.getDefault().post(new ShowCommentViewEvent());
                }

            }
        });
    }

    /**
     * The flags choose which actions the popup offers. The listener receives this adapter, the
     * root view as anchor, the item, the position with sub-index -1, and the text to copy, which
     * is user_name directly followed by content.
     */
    private void setOnLongClickListener(ViewHolder holder, final LastComment item, final int position, final boolean isHasCopy, final boolean isHasDetele) {
        final View rootView = holder.getView(R.id.root_view);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.showContentCopyDeletePopupWindow(
                            DetailCommentAdapter.this,
                            null, rootView, item, null, position, -1,
                            item.user_name + item.content, isHasCopy, isHasDetele);
                }
                // Returning true consumes the long press even when no listener is set, so the root
                // view's click does not also fire.
                return true;
            }
        });

    }

    /**
     * 设置子评论
     */
    private void setSubCommentRecycleView(ViewHolder holder, final LastComment item, final int position) {

        View layout = holder.getView(R.id.sub_comments_layout);
        TextView see_all_comments_tv = holder.getView(R.id.see_all_comments_tv);
        RecyclerView mRecyclerView = holder.getView(R.id.sub_comments_recycleview);

        // Vertical scrolling is refused so the nested list never scrolls by itself and vertical
        // gestures stay with the outer comment list.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<LastComment> lastCommentList = item.getSub_comments();
        // count is the item's sub_comments_count and is independent of the size of
        // getSub_comments(). Zero hides the whole block. Above 3, a "see all" link with the count
        // appears, so a count of 5 shows the link and a count of 3 hides it.
        int count = item.sub_comments_count;

        if (count == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);

            if (count > 3) {
                see_all_comments_tv.setVisibility(View.VISIBLE);
                String allComment = "查看全部" + count + "评论";
                see_all_comments_tv.setText(allComment);

                // Opens CommentsActivity with the whole comment, content_id and the comment id.
                // The cast on mContext means the adapter must be built with an Activity context.
                see_all_comments_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CommentsActivity.class);
                        intent.putExtra("data_key", item);
                        intent.putExtra("Content_id", content_id);
                        intent.putExtra("to_comment_id", item.comment_id);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.act_anim_start_in,
                                R.anim.act_anim_start_out);
                    }
                });

            } else {
                see_all_comments_tv.setVisibility(View.GONE);
            }

            // A new SubCommentAdapter is made on every bind, given this adapter and the row
            // position so it can refer back to its parent row.
            SubCommentAdapter adapter = new SubCommentAdapter(mContext, lastCommentList,
                    mediaManager, audioMediaManager,
                    this, position);
            mRecyclerView.setAdapter(adapter);
            // The sub-row tap replies to the sub-comment's author but keeps to_comment_id as the
            // parent comment's id, so the reply goes into the same thread. Positions are recorded
            // as position-1 and the sub index.
            adapter.setClickListener(new SubCommentAdapter.OnRootViewClickListener() {
                @Override
                public void onItemClick(View view, final LastComment subItem, final int pos) {

                    CommentsRequestParam param = new CommentsRequestParam();
                    param.to_user_id = subItem.user_id;
                    param.to_comment_id = item.comment_id;
                    commentView.setCommentsParam(param);
                    commentView.setHindText("回复" + subItem.user_name);
                    commentView.setPosition(position-1, pos);
                    commentView.showSoftInput();

                    if (mContext instanceof QaTalkDetailActivity) {
                        EventBus.getDefault().post(new ShowCommentViewEvent());
                    }
                }
            });
            adapter.setOnShowContentCopyDeletePopupWindowListener(listener);
        }

    }


    /**
     * 设置动态录音评论
     */
    private void setAudioComment(ViewHolder holder, final LastComment item, final int position) {

        // The view is set up for static display: the play status is hidden, the progress bar gets
        // progressbar_bg2 behind a transparent progress drawable, loading is tinted purple, and
        // progress and time are not updated.
        final AudioPlayerView mAudioPlayerView = holder.getView(R.id.comments_audio_content_bt);
        mAudioPlayerView.showAllView();
        mAudioPlayerView.setPlayStatusVisibility(View.GONE);
        mAudioPlayerView.getProgressbar().setBackgroundResource(
                R.drawable.progressbar_bg2);
        mAudioPlayerView.getProgressbar().setProgressDrawable(
                mContext.getResources().getDrawable(
                        R.drawable.trans_bg));
        mAudioPlayerView.setLoadProgressbarColor(mContext.getResources().getColor(
                R.color.app_purple));
        mAudioPlayerView.setIsUpdataProgress(false);
        mAudioPlayerView.setIsUpdataTime(false);

        // TimeUtil converts the formatted duration to seconds, which are scaled to milliseconds; a
        // result of 12 gives 12000.
        final long audioDuration = TimeUtil.formatTurnSecondAudio3(
                item.getAudio_duration_format()) * 1000L;
        // Posted so that the width is computed once the view is attached. ViewSizeUtils gets 185,
        // 38 and the duration in milliseconds.
        mAudioPlayerView.post(new Runnable() {
            @Override
            public void run() {
                ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 185,
                        38, (int) audioDuration);
            }
        });
        mAudioPlayerView.setTime(audioDuration);
        // The view is reset to idle on every bind, so a recycled row does not keep another clip's
        // playing state.
        mAudioPlayerView.onCompletion();

        // With no URL, the empty-status view is hidden and the click listener is cleared.
        if (TextUtils.isEmpty(item.audio_url)) {
            mAudioPlayerView.hindEmptyStatusView();
            mAudioPlayerView.setOnClickListener(null);
        } else {

            mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.audio_url == null) return;

                    if (audioMediaManager != null)
                        audioMediaManager.pause();

                    // This shifted index is what clickPos stores and what the progress listener
                    // reports to. Later stop notifications use clickPos directly, so a row at
                    // adapter position 3 is stored as 2.
                    int listPosition = position - 1;
                    // When a different row is tapped, the previous one is stopped. A row-level
                    // clip gets a STOP bean with -1; a sub-row gets a STOP bean carrying its
                    // index, which the partial bind forwards to the nested adapter. When the same
                    // row is tapped again, it is stopped only if the previous tap was a sub-row,
                    // so that its own clip can pause and resume below.
                    if (ListPlayHelper.clickPos != listPosition) {

                        if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {

                            if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {
                                notifyItemChanged(
                                        ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                            } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                                notifyItemChanged(
                                        ListPlayHelper.clickPos,
                                        new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                            }
                        }
                    } else {
                        if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                            notifyItemChanged(
                                    ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                        }
                    }

                    // Records this tap as the current row-level clip, which the next tap reads to
                    // decide what to stop.
                    ListPlayHelper.clickPos = listPosition;
                    ListPlayHelper.frontClickState = ListPlayHelper.CLICK_ITEM;
                    ListPlayHelper.itemClickPos = -1;

                    // The listener is replaced on every tap and bound to this row's clickPos with
                    // sub-index -1, so mediaManager's progress is routed to this row.
                    mediaManager.setmOnMediaManagerPlayListener(
                            new ListOnMediaManagerPlayListenerImp(ListPlayHelper.clickPos,
                                    -1, DetailCommentAdapter.this));

                    // The view's state picks the action: 4 pauses, 5 resumes, and any other state
                    // starts playback of audio_url.
                    switch (mAudioPlayerView.getState()) {
                        case 4:

                            mediaManager.pause();
                            break;

                        case 5:

                            mediaManager.resume();
                            break;

                        default:
                            mediaManager
                                    .playSound(item.audio_url);
                            break;
                    }
                }
            });
        }
    }

}
