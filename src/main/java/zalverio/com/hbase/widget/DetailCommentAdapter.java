/*
 * Binds a list of LastComment entries into a RecyclerView. Each non-null entry becomes a comment
 * row with avatar, name, time, text or audio, an optional star score and a nested list of replies,
 * and each null entry becomes an empty-state row. Audio playback across top-level rows and nested
 * replies is coordinated through the static fields of ListPlayHelper and through partial
 * notifyItemChanged calls carrying a MediPlayerBean payload, which the two payload convert methods
 * route to the right AudioPlayerView. Taps fill the supplied CommentView for a reply and post
 * EventBus events, and long presses open a copy/delete popup whose delete action goes to the
 * registered listener. The course, lecture and content values set on the adapter are read when a
 * click happens.
 */
package zalverio.com.hbase.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.ListPlayHelper;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.popup.CopyPopupWindow;
import com.socks.library.KLog;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.R;
import zalverio.com.hbase.eventbusbean.ScrollCommentEvent;
import zalverio.com.hbase.eventbusbean.ShowCommentViewEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Row types come from the two delegates registered in the constructor. mediaManager plays both
 * comment and reply audio, while audioMediaManager is only ever paused before that playback
 * starts.
 */
public class DetailCommentAdapter extends MultiItemTypeAdapter<LastComment> {

    /**
     * Second player: the code here only pauses it, whenever a comment or reply audio is tapped, so
     * that two sources do not play at once.
     */
    private MediaManager audioMediaManager;
    private CommentView commentView;
    /**
     * Most recent copy/delete popup. A new one is built on every long press and kept here so
     * onBackPressed can close it.
     */
    private CopyPopupWindow mCopyPopupWindow;

    private boolean inCourseInfo; // 是否在课程详情
    /**
     * Sent to the comments page under it_course_id when "see all" is tapped.
     */
    private String course_id;
    /**
     * Given to CommentView with a top-level reply and sent to the comments page as Content_id; 0
     * until setContent_id is called.
     */
    private int content_id;
    /**
     * When scores are shown, top-level rows accept reply taps only if this is true; it is also
     * forwarded to the comments page.
     */
    private boolean isLecture;
    private int layoutEmptyViewColor; //空布局颜色

    /**
     * Only the empty-state delegate reads this, and it does so when that row is bound, so a row
     * already on screen keeps its old color until it is rebound.
     */
    public void setLayoutEmptyView(int layoutEmptyViewColor) {
        this.layoutEmptyViewColor = layoutEmptyViewColor;
    }

    /**
     * Reports a tap on a reply row, with the tapped reply and its index inside the nested list.
     */
    public interface OnRootViewClickListener {
        void onItemClick(View view, LastComment comment, int position);
    }

    /**
     * Adapter for the nested reply list under one top-level row. A new instance is built every
     * time that row binds. It shares both players with the outer adapter and sends long presses to
     * the outer popup method.
     */
    public class SubCommentAdapter extends CommonAdapter<LastComment> {

        private MediaManager mediaManager;

        private MediaManager audioMediaManager;
        /**
         * Outer row position minus one, the same convention the outer audio code stores in
         * ListPlayHelper.clickPos; adding one back gives the outer position again for the popup.
         */
        private int parentPosition;
        OnRootViewClickListener clickListener;
        private DetailCommentAdapter mDetailCommentAdapter;

        public SubCommentAdapter(Context context, List<LastComment> comments, MediaManager mediaManager, MediaManager audioMediaManager,
                                 DetailCommentAdapter mDetailCommentAdapter, int position) {
            super(context, R.layout.item_act_sub_comment_hbase, comments);
            this.mediaManager = mediaManager;
            this.audioMediaManager = audioMediaManager;
            this.parentPosition = position - 1;
            this.mDetailCommentAdapter = mDetailCommentAdapter;
        }

        private OnShowContentCopyDeletePopupWindowListener listener;

        public void setOnShowContentCopyDeletePopupWindowListener(OnShowContentCopyDeletePopupWindowListener listener) {
            this.listener = listener;
        }

        /**
         * Payload-only update for one reply row. A bean whose itemClickPos is -1 is aimed at the
         * top-level audio, so the reply row is left untouched. Otherwise the state selects an
         * AudioPlayerView callback, and any state not listed, MUSIC_STOP included, resets the view
         * through onCompletion.
         */
        @Override
        protected void convert(ViewHolder holder, LastComment item, int position, List<Object> payloads) {
            if (payloads == null) return;
            // Only the first payload is read, and it is cast to MediPlayerBean, the type the audio
            // click handlers post.
            MediPlayerBean info = (MediPlayerBean) payloads.get(0);
            if (info.itemClickPos == -1) return;
            AudioPlayerView mAudioPlayerView = (AudioPlayerView) holder.getView(R.id.sub_comments_audio_content_bt);
            switch (info.state) {
                case MediaManager.MUSIC_PREPARD_START:
                    mAudioPlayerView.onPrepardStart();
                    break;
                case MediaManager.MUSIC_PREPARD_END:
                    mAudioPlayerView.onPreparedEnd();
                    break;
                case MediaManager.MUSIC_START:
                    mAudioPlayerView.onMusicStart();
                    break;
                case MediaManager.MUSIC_PAUSED:
                    mAudioPlayerView.onMusicPaused();
                    break;
                case MediaManager.MUSIC_PLAYING:
                    mAudioPlayerView.onPlayProgressUpdate(info.currentMillis, info.duration);
                    break;
                default:
                    mAudioPlayerView.onCompletion();
                    break;
            }
        }

        /**
         * Full bind of one reply: text or audio layout, linked names, long-press options, tap
         * listener and link interception.
         */
        @Override
        protected void convert(ViewHolder holder, LastComment item, int position) {
            boolean isOwnComment;
            TextView name = (TextView) holder.getView(R.id.sub_comment_content);
            View audioLayout = holder.getView(R.id.sub_audioLayout);
            View rootView = holder.getView(R.id.root_view);
            // Compares the reply author with the logged-in user. Any exception, such as a missing
            // user or an unparsable id, leaves isOwnComment false, so no delete option is offered.
            try {
                String userId = BaseApplication.getUser().user_id;
                int uid = NumberFormatterUtils.parseInt(userId);
                isOwnComment = item.getUser_id() == uid;
            } catch (Exception e) {
                isOwnComment = false;
                KLog.e(e);
            }
            //文本评论
            if (item.content != null && !item.content.equals("")) {
                audioLayout.setVisibility(View.GONE);
                String text;
                String userName = item.user_name;
                String replyText = null;
                // No reply target: with user_name A and content hi the text is "A:hi", and "A:" is
                // drawn as a link.
                if (item.to_user_name == null || item.to_user_name.equals("")) {
                    text = userName + ":" + item.content;
                    replyText = userName + ":";
                    String[] strings = new String[]{replyText};
                    TextViewLinkSpanUtil.linkSpanTextViewToMain(name, item.user_id, text, strings, mContext.getResources().getColor(R.color.text_color_576b95));
                } else {
                    replyText = item.to_user_name + ":";
                    text = userName + " 回复 " + replyText + item.content;
                    String[] strings = new String[]{userName, replyText};
                    TextViewLinkSpanUtil.linkSpanTextViewToMain(name, item.user_id, text, strings, mContext.getResources().getColor(R.color.text_color_576b95));
                }
                // Text replies can always be copied; delete is offered only on the user's own
                // reply.
                if (isOwnComment) {
                    setOnLongClickListener(holder, item, position, false, true, true);
                } else {
                    setOnLongClickListener(holder, item, position, false, true, false);
                }
            } else {
                //音频评论
                audioLayout.setVisibility(View.VISIBLE);
                String userName = item.user_name;
                String text;
                String replyText = null;
                // Audio replies show only the name prefix, because the content is the recording
                // played by the audio view.
                if (item.to_user_name == null || item.to_user_name.equals("")) {
                    text = userName + ":";
                    replyText = null;
                    String[] strings = new String[]{userName + ":"};
                    TextViewLinkSpanUtil.linkSpanTextViewToMain(name, item.user_id, text, strings, mContext.getResources().getColor(R.color.text_color_576b95));
                } else {
                    replyText = item.to_user_name + ":";
                    text = userName + " 回复 " + replyText;
                    String[] strings = new String[]{userName, replyText};
                    TextViewLinkSpanUtil.linkSpanTextViewToMain(name, item.user_id, text, strings, mContext.getResources().getColor(R.color.text_color_576b95));
                }
                setAudioComment(holder, item, position);
                // An own audio reply gets delete without copy. For anyone else's audio reply the
                // long-press listener is cleared, because a recycled row may still hold one from
                // an earlier bind.
                if (isOwnComment) {
                    setOnLongClickListener(holder, item, position, true, false, true);
                } else {
                    rootView.setOnLongClickListener(null);
                }
            }
            setOnRootViewClick(holder, item, position);
            TextViewLinkSpanUtil.interceptHyperLink(name);
        }

        /**
         * The tap is passed to clickListener, which the outer adapter sets to open reply input for
         * this reply.
         */
        private void setOnRootViewClick(ViewHolder holder, LastComment item, int position) {
            View view = holder.getView(R.id.root_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, item, position);
                    }
                }
            });
        }

        /**
         * Audio replies anchor the popup on the whole row, and text replies anchor it on the
         * content TextView. Both pass the outer position (parentPosition + 1) and the displayed
         * text, trimmed, as the copy content, for example "A 回复 B:hi".
         */
        private void setOnLongClickListener(final ViewHolder holder, final LastComment item2, final int position,
                                            final boolean isAudio, final boolean isHasCopy, final boolean isHasDetele) {
            final View rootView = holder.getView(R.id.root_view);
            final TextView subCommentContent = (TextView) holder.getView(R.id.sub_comment_content);
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (isAudio) {
                        toShowContentCopyDeletePopupWindow(mDetailCommentAdapter, SubCommentAdapter.this, rootView, null, item2, parentPosition + 1, position, subCommentContent.getText().toString().trim(), isHasCopy, isHasDetele);
                    } else {
                        toShowContentCopyDeletePopupWindow(mDetailCommentAdapter, SubCommentAdapter.this, subCommentContent, null, item2, parentPosition + 1, position, subCommentContent.getText().toString().trim(), isHasCopy, isHasDetele);
                    }
                    return true;
                }
            });
        }

        /**
         * Resets the recycled audio view to an idle state for this reply and wires its tap into
         * the shared playback tracking.
         */
        private void setAudioComment(ViewHolder holder, final LastComment item, final int position) {
            final AudioPlayerView mAudioPlayerView = (AudioPlayerView) holder.getView(R.id.sub_comments_audio_content_bt);
            mAudioPlayerView.showAllView();
            mAudioPlayerView.setPlayStatusVisibility(View.GONE);
            mAudioPlayerView.getProgressbar().setBackgroundResource(R.drawable.progressbar_bg2);
            mAudioPlayerView.getProgressbar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.trans_bg));
            mAudioPlayerView.setLoadProgressbarColor(mContext.getResources().getColor(R.color.app_purple));
            mAudioPlayerView.setIsUpdataProgress(false);
            mAudioPlayerView.setIsUpdataTime(false);
            // The value parsed from audio_duration_format is multiplied by 1000, and the result
            // feeds both setTime and the width calculation.
            final long duaration = TimeUtil.formatTurnSecondAudio3(item.audio_duration_format) * 1000L;
            // The width is set in a posted Runnable, so it runs later on the UI thread rather than
            // during this bind. Reply rows pass 168 and 35, where top-level rows pass 185 and 38.
            mAudioPlayerView.post(new Runnable() {
                @Override
                public void run() {
                    ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 168, 35, (int) duaration);
                }
            });
            mAudioPlayerView.setTime(duaration);
            // Each bind starts from the completed state, so a recycled view does not keep another
            // reply's playing look.
            mAudioPlayerView.onCompletion();
            if (TextUtils.isEmpty(item.audio_url)) {
                mAudioPlayerView.hindEmptyStatusView();
                mAudioPlayerView.setOnClickListener(null);
            } else {
                mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a player, as when the adapter was built through the
                        // three-argument constructor, the tap does nothing.
                        if (item.audio_url == null || mediaManager == null) return;
                        if (audioMediaManager != null) {
                            audioMediaManager.pause();
                        }
                        // Both branches post a reset payload to the previously playing row or
                        // sub-row, other than this sub-row itself, before this sub-row takes over.
                        if (ListPlayHelper.clickPos != parentPosition) {
                            if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {
                                if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {
                                    mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                                } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                                    mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                                }
                            }
                        } else {
                            if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {
                                if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {
                                    mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                                } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM && ListPlayHelper.itemClickPos != position) {
                                    mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                                }
                            }
                        }
                        // Records this reply as the current player: the parent in clickPos and the
                        // reply index in itemClickPos. The next audio tap anywhere reads these
                        // values to stop it.
                        ListPlayHelper.itemClickPos = position;
                        ListPlayHelper.clickPos = parentPosition;
                        ListPlayHelper.frontClickState = ListPlayHelper.CLICK_ITEM_ITEM;
                        // The listener is given the parent and reply index together with the outer
                        // adapter, so progress updates travel through the outer payload convert
                        // into this nested row.
                        mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(parentPosition, position, mDetailCommentAdapter));
                        // View state 4 leads to pause and 5 to resume; any other state starts
                        // fresh playback from audio_url.
                        switch (mAudioPlayerView.getState()) {
                            case 4:
                                mediaManager.pause();
                                break;
                            case 5:
                                mediaManager.resume();
                                break;
                            default:
                                mediaManager.playSound(item.audio_url);
                        }
                    }
                });
            }
        }


        public OnRootViewClickListener getClickListener() {
            return clickListener;
        }

        public SubCommentAdapter setClickListener(OnRootViewClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

    }


    /**
     * Convenience constructor with scores hidden.
     */
    public DetailCommentAdapter(Context context, List<LastComment> comments, MediaManager mediaManager, MediaManager audioMediaManager, CommentView commentView) {
        this(context, comments, mediaManager, audioMediaManager, commentView, false);
    }
    /**
     * Star view ids in display order, first to fifth, indexed by showScoreStar.
     */
    int[] scoreStars = new int[]{R.id.score_star_1, R.id.score_star_2, R.id.score_star_3, R.id.score_star_4, R.id.score_star_5};
    /**
     * Shows the star row. Unless isLecture is set, it also stops top-level rows from opening reply
     * input, and it always stops reply rows from doing so.
     */
    private final boolean isShowScore;

    private MediaManager mediaManager;
    public DetailCommentAdapter(Context context, List<LastComment> comments, MediaManager mediaManager,
                                MediaManager audioMediaManager, CommentView commentView, boolean isShowScore) {
        super(context, comments);
        int layoutId = R.layout.item_act_detail_comment_hbase;
        // Non-null items use the comment layout, and their payload updates go to the payload
        // overload of convert.
        addItemViewDelegate(new ItemViewDelegate<LastComment>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, LastComment lastComment, int position) {
                DetailCommentAdapter.this.convert(holder, lastComment, position);
            }

            @Override
            public boolean isForViewType(LastComment lastComment, int position) {
                return lastComment != null;
            }

            @Override
            public void updateWithPayloads(ViewHolder holder, LastComment lastComment, int position, List<Object> payloads) {
                DetailCommentAdapter.this.convert(holder, lastComment, position, payloads);
            }
        });

        // Null items use the empty-state layout, colored by layoutEmptyViewColor; payload updates
        // are ignored.
        addItemViewDelegate(new ItemViewDelegate<LastComment>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.hb_comment_empty;
            }

            @Override
            public void convert(ViewHolder holder, LastComment lastComment, int position) {
                View layout_empty = holder.getView(R.id.layout_empty);
                if (layout_empty == null) return;
                layout_empty.setBackgroundColor(layoutEmptyViewColor);
            }

            @Override
            public boolean isForViewType(LastComment lastComment, int position) {
                return lastComment == null;
            }

            @Override
            public void updateWithPayloads(ViewHolder holder, LastComment lastComment, int position, List<Object> payloads) {

            }
        });

        this.mediaManager = mediaManager;
        this.audioMediaManager = audioMediaManager;
        this.commentView = commentView;
        this.isShowScore = isShowScore;
        // Clears the static playback tracking, so positions recorded for an earlier list do not
        // send stop payloads into this one.
        ListPlayHelper.clearData();
    }

    /**
     * Score-only variant with no players: audio taps return at once because mediaManager is null.
     */
    public DetailCommentAdapter(Context context, List<LastComment> comments, CommentView commentView) {
        this(context, comments, null, null, commentView, true);
    }

    public DetailCommentAdapter setInCourseInfo(boolean inCourseInfo) {
        this.inCourseInfo = inCourseInfo;
        return this;
    }

    public DetailCommentAdapter setLecture(boolean isLecture, String course_id) {
        this.isLecture = isLecture;
        this.course_id = course_id;
        return this;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    /**
     * Used by popups from both top-level and reply rows; the delete action calls it.
     */
    public void setOnShowContentCopyDeletePopupWindowListener(OnShowContentCopyDeletePopupWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Routes a playback payload. itemClickPos -1 updates this row's own audio view. Any other
     * value is forwarded to the nested adapter; for example, MediPlayerBean(2, MUSIC_STOP) becomes
     * notifyItemChanged(2, bean) on the replies, and reply 2 resets its view.
     */
    protected void convert(ViewHolder holder, LastComment item, int position, List<Object> payloads) {
        if (payloads == null) return;
        MediPlayerBean info = (MediPlayerBean) payloads.get(0);
        if (info.itemClickPos == -1) {
            AudioPlayerView mAudioPlayerView = (AudioPlayerView) holder.getView(R.id.comments_audio_content_bt);
            switch (info.state) {
                case MediaManager.MUSIC_PREPARD_START:
                    mAudioPlayerView.onPrepardStart();
                    break;
                case MediaManager.MUSIC_PREPARD_END:
                    mAudioPlayerView.onPreparedEnd();
                    break;
                case MediaManager.MUSIC_START:
                    mAudioPlayerView.onMusicStart();
                    break;
                case MediaManager.MUSIC_PAUSED:
                    mAudioPlayerView.onMusicPaused();
                    break;
                case MediaManager.MUSIC_PLAYING:
                    mAudioPlayerView.onPlayProgressUpdate(info.currentMillis, info.duration);
                    break;
                default:
                    mAudioPlayerView.onCompletion();
                    break;
            }
        } else {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.sub_comments_recycleview);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyItemChanged(info.itemClickPos, info);
        }
    }

    /**
     * Full bind of a top-level comment: header, text or audio body, replies, taps, long press and
     * score.
     */
    public void convert(ViewHolder holder, final LastComment item, final int position) {
        final TextView name = (TextView) holder.getView(R.id.ftv_item_act_detail_comment_content);
        RelativeLayout audioLayout = (RelativeLayout) holder.getView(R.id.audioLayout);
        View rootView = holder.getView(R.id.root_view);
        if (!TextUtils.isEmpty(item.getCreate_at_format())) {
            holder.setText(R.id.tv_item_act_detail_comment_time, item.getCreate_at_format());
        }
        ImageView imageView = ((ImageView) holder.getView(R.id.riv_item_act_detail_comment));
        ImageLoadUtils.loadImage(item.getUser_avatar(), imageView, OptionsUtil.ic_user_info_icon);
        holder.setText(R.id.tv_item_act_detail_comment_user_name, item.getUser_name());
        // The avatar and the name both open the author's home page, passing the id under
        // userId_key.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int user_id = item.getUser_id();
                Bundle bundle = new Bundle();
                bundle.putInt("userId_key", user_id);
                ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
            }
        }, R.id.riv_item_act_detail_comment, R.id.tv_item_act_detail_comment_user_name);

        boolean isOwnComment;
        try {
            String userId = BaseApplication.getUser().user_id;
            int uid = NumberFormatterUtils.parseInt(userId);
            isOwnComment = item.getUser_id() == uid;

        } catch (Exception e) {
            KLog.e(e);
            isOwnComment = false;
        }

        // Empty or null content marks an audio comment: the audio layout is shown and the text
        // view is hidden.
        if (item.getContent() == null || item.getContent().equals("")) {
            audioLayout.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            setAudioComment(holder, item, position);
            // An own audio comment gets delete without copy; others have long press cleared,
            // because rows are recycled.
            if (isOwnComment) {
                setOnLongClickListener(holder, item, position, false, true);
            } else {
                rootView.setOnLongClickListener(null);
            }
        } else {
            audioLayout.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText("" + item.content);
            // Text comments can always be copied; delete is offered only on the user's own
            // comment.
            if (isOwnComment) {
                setOnLongClickListener(holder, item, position, true, true);
            } else {
                setOnLongClickListener(holder, item, position, true, false);
            }
        }
        setSubCommentRecycleView(holder, item, position);
        setRootViewOnClick(holder, item, position);

        TextViewLinkSpanUtil.interceptHyperLink(name);
        showScoreStar(holder, item);
    }

    /**
     * With score 3, stars one to three get the yellow image and four and five the gray one; a null
     * score shows all five gray.
     */
    private void showScoreStar(ViewHolder holder, LastComment item) {
        if (isShowScore) {
            holder.setViewVisible(R.id.ll_score);
            int scoreNum = item.score == null ? 0 : item.score;
            for (int i = 0; i < scoreNum; i++) {
                holder.setImageResource(scoreStars[i], R.mipmap.score_star_yellow);
            }
            for (int i = scoreNum; i < 5; i++) {
                holder.setImageResource(scoreStars[i], R.mipmap.score_star_gray);
            }
        } else {
            holder.setViewGone(R.id.ll_score);
        }
    }

    /**
     * A tap on the row opens reply input addressed to this comment's author.
     */
    private void setRootViewOnClick(ViewHolder holder, final LastComment item,
                                    final int position) {
        View view = holder.getView(R.id.root_view);
        // In score mode without a lecture, no tap listener is attached here.
        if (isShowScore && !isLecture) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentView == null) return;
                CommentsRequestParam commentsParam = new CommentsRequestParam();
                commentsParam.to_user_id = item.user_id;
                commentsParam.to_comment_id = item.comment_id;
                commentsParam.section_id = item.section_id;
                commentView.setContentId(content_id);
                commentView.setCommentsParam(commentsParam);
                commentView.setHindText("回复" + item.user_name);
                commentView.showSoftInput();

                // A sub-position of -1 marks a reply to the top-level comment itself; the
                // ScrollCommentEvent carries the row position.
                commentView.setPosition(position, -1);
                EventBus.getDefault().post(new ScrollCommentEvent(position));
                EventBus.getDefault().post(new ShowCommentViewEvent());
            }
        });
    }

    /**
     * Copy content is user_name and content joined with no separator, so A and hi become "Ahi". A
     * null subItem and sub-position -1 mark a top-level comment.
     */
    private void setOnLongClickListener(ViewHolder holder, final LastComment item, final int position, final boolean isHasCopy, final boolean isHasDetele) {
        final View rootView = holder.getView(R.id.root_view);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toShowContentCopyDeletePopupWindow(DetailCommentAdapter.this, null, rootView, item, null, position, -1, item.user_name + item.content, isHasCopy, isHasDetele);
                return true;
            }
        });
    }


    /**
     * Builds the nested reply list for one row. A new adapter is created on each bind.
     */
    private void setSubCommentRecycleView(ViewHolder holder, final LastComment item, final int position) {
        View subLayout = holder.getView(R.id.sub_comments_layout);
        TextView seeAllTv = (TextView) holder.getView(R.id.see_all_comments_tv);
        RecyclerView subRecyleView = (RecyclerView) holder.getView(R.id.sub_comments_recycleview);
        // Vertical scrolling is turned off, so the nested list does not scroll by itself inside
        // the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        subRecyleView.setLayoutManager(linearLayoutManager);
        subRecyleView.setLayoutManager(linearLayoutManager);
        List<LastComment> data = new ArrayList<>();
        List<LastComment> temp = item.getSub_comments();
        // Visibility and the "see all" text depend on sub_comments_count, not on the size of the
        // returned sub list.
        int commentTotal = item.sub_comments_count;
        if (commentTotal == 0) {
            subLayout.setVisibility(View.GONE);
        } else {
            subLayout.setVisibility(View.VISIBLE);
            // Example: with a count of 7, the link reads "查看全部7评论"; inside course info only the
            // first three replies are listed, otherwise every reply in the list is.
            if (commentTotal > 3) {
                // 显示所有评论
                seeAllTv.setVisibility(View.VISIBLE);
                String text = "查看全部" + commentTotal + "评论";
                seeAllTv.setText(text);
                seeAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment itself plus the context values are handed to the full
                        // comments page under these keys.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data_key", item);
                        bundle.putInt("Content_id", content_id);
                        bundle.putString("it_course_id", course_id);
                        bundle.putString("to_comment_id", item.comment_id);
                        bundle.putBoolean("to_comment_from", inCourseInfo);
                        bundle.putBoolean("to_comment_lecture", isLecture);
                        if (inCourseInfo) {
                            ARouter.getInstance().build("/course/CommentsActivity").with(bundle).navigation();
                        } else {
                            ARouter.getInstance().build("/circle/CommentsActivity").with(bundle).navigation();
                        }
                        ((Activity) mContext).overridePendingTransition(R.anim.act_anim_start_in, R.anim.act_anim_start_out);
                    }
                });
                // 判断时是否在课程简介详情，是则只显示前三条，否则显示全部
                if (inCourseInfo) {
                    data.addAll(temp.subList(0, 3));
                } else {
                    data.addAll(temp);
                }
            } else {
                data.addAll(temp);
                seeAllTv.setVisibility(View.GONE);
            }
            // The outer position is passed on and becomes parentPosition (position minus one) in
            // the reply adapter.
            SubCommentAdapter mAdapter = new SubCommentAdapter(mContext, data, mediaManager, audioMediaManager, this, position);
            subRecyleView.setAdapter(mAdapter);
            mAdapter.setClickListener(new OnRootViewClickListener() {
                @Override
                public void onItemClick(View view, LastComment comment, int subPosition) {
                    // Reply taps open input only when scores are hidden. to_comment_id stays the
                    // parent comment's id, while to_user_id is the tapped reply's author.
                    if (!isShowScore) {
                        if (commentView == null) return;
                        CommentsRequestParam commentsParam = new CommentsRequestParam();
                        commentsParam.to_user_id = comment.user_id;
                        commentsParam.to_comment_id = item.comment_id;
                        commentView.setCommentsParam(commentsParam);
                        commentView.setHindText("回复" + comment.user_name);
                        // The row is reported as position minus one, together with the reply
                        // index.
                        commentView.setPosition(position - 1, subPosition);
                        commentView.showSoftInput();
                        EventBus.getDefault().post(new ShowCommentViewEvent());
                    }
                }
            });
            // Passes on the listener current at bind time; a listener set later reaches nested
            // adapters only after their rows are rebound.
            mAdapter.setOnShowContentCopyDeletePopupWindowListener(listener);
        }
    }

    /**
     * Same setup as the reply audio, but for the top-level view with larger width values; the tap
     * marks the row itself as the current player.
     */
    private void setAudioComment(ViewHolder holder, final LastComment item, final int position) {
        final AudioPlayerView mAudioPlayerView = (AudioPlayerView) holder.getView(R.id.comments_audio_content_bt);
        mAudioPlayerView.showAllView();
        mAudioPlayerView.setPlayStatusVisibility(View.GONE);
        mAudioPlayerView.getProgressbar().setBackgroundResource(R.drawable.progressbar_bg2);
        mAudioPlayerView.getProgressbar().setProgressDrawable(mContext.getResources().getDrawable(
                R.drawable.trans_bg));
        mAudioPlayerView.setLoadProgressbarColor(mContext.getResources().getColor(R.color.app_purple));
        mAudioPlayerView.setIsUpdataProgress(false);
        mAudioPlayerView.setIsUpdataTime(false);
        final long duaration = TimeUtil.formatTurnSecondAudio3(item.getAudio_duration_format()) * 1000L;
        mAudioPlayerView.post(new Runnable() {
            @Override
            public void run() {
                ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 185, 38, (int) duaration);
            }
        });
        mAudioPlayerView.setTime(duaration);
        mAudioPlayerView.onCompletion();
        if (TextUtils.isEmpty(item.audio_url)) {
            mAudioPlayerView.hindEmptyStatusView();
            mAudioPlayerView.setOnClickListener(null);
        } else {
            mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.audio_url == null || mediaManager == null) return;
                    if (audioMediaManager != null) {
                        audioMediaManager.pause();
                    }
                    // Another row was current: whatever it had playing, top-level or reply, is
                    // sent a stop. Same row: only a playing reply is stopped, so this view can
                    // pause or resume itself.
                    if (ListPlayHelper.clickPos != position - 1) {
                        if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {
                            if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {
                                notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                            } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                                notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                            }
                        }
                    } else {
                        if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                            notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                        }
                    }
                    // Records the row as the current player with itemClickPos -1, which tells
                    // payload routing to target the top-level audio view.
                    ListPlayHelper.clickPos = position - 1;
                    ListPlayHelper.frontClickState = ListPlayHelper.CLICK_ITEM;
                    ListPlayHelper.itemClickPos = -1;
                    mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(ListPlayHelper.clickPos, -1, DetailCommentAdapter.this));
                    switch (mAudioPlayerView.getState()) {
                        case 4:
                            mediaManager.pause();
                            break;
                        case 5:
                            mediaManager.resume();
                            break;
                        default:
                            mediaManager.playSound(item.audio_url);
                    }
                }
            });
        }
    }

    /**
     * Shows the copy/delete popup anchored on view. Exactly one of item or subItem is non-null;
     * position is the outer row and subPosition the reply index, or -1.
     */
    private void toShowContentCopyDeletePopupWindow(DetailCommentAdapter adapter, SubCommentAdapter subAdapter, final View view, final LastComment item, final LastComment subItem, int position, int subPosition, final String content, boolean isHasCopy, boolean isHasDelete) {
        // The anchor is highlighted while the popup is open; the dismiss listener below restores
        // it.
        view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_copy_color));
        mCopyPopupWindow = new CopyPopupWindow(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Copy is hidden when not allowed, and empty content is never placed on the clipboard.
        if (isHasCopy == false) {
            mCopyPopupWindow.setCopyViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow
                    .setCopyListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(content)) {
                                SimpleSystemServiceUtils.copyContent(mContext, content);
                            }
                            mCopyPopupWindow.dismiss();
                        }
                    });
        }
        if (isHasDelete == false) {
            mCopyPopupWindow.setDeleteViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow
                    .setDeleteListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A top-level comment comes as item, a sub-comment as subItem. The
                            // callback receives that comment's section_id and comment_id.
                            final LastComment deleted = item != null ? item : subItem;
                            final String comment_id = deleted.comment_id;
                            final String comment_sub_id = deleted.section_id;
                            if (listener != null) {
                                listener.deleteComment(comment_sub_id, comment_id);
                            }
                            mCopyPopupWindow.dismiss();
                        }
                    });
        }

        // Restores the background per row type: white for a top-level comment (item non-null),
        // light gray for a reply.
        mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onDismiss() {
                if (item != null) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_f7f7f7));
                }
            }
        });
        mCopyPopupWindow.myShow(view);
    }

    /**
     * Returns true when it closed an open popup, so the caller can consume the back press;
     * otherwise it returns false.
     */
    public boolean onBackPressed() {
        if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
            mCopyPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Shared delete callback, invoked from popups for both comment levels.
     */
    private OnShowContentCopyDeletePopupWindowListener listener;

    /**
     * Receives the deleted comment's section_id as comment_sub_id, together with its comment_id.
     */
    public interface OnShowContentCopyDeletePopupWindowListener {
        void deleteComment(String comment_sub_id, String comment_id);
    }
}
