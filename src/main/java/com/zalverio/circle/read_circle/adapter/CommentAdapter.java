/*
 * Shows comments in a list: avatar, time, author name (with a reply target when there is one), and
 * either text or a voice clip. The three-argument convert does the full binding. The payload
 * convert only refreshes the audio widget from a MediPlayerBean sent through notifyItemChanged.
 * Playback goes through the one shared MediaManager. clickPosition remembers the row tapped last,
 * so that row can be stopped when another is tapped. A long press opens a copy/delete popup on the
 * host, so the context must be a CommentsActivity.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.CommentsActivity;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;
import com.socks.library.KLog;

import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

public class CommentAdapter extends CommonAdapter<LastComment> {

    private MediaManager mediaManager;
    /**
     * -1 means no audio row has been tapped. Otherwise it holds the tapped row's position minus
     * one, which is the value used in notifyItemChanged and in the playback listener.
     */
    private int clickPosition = -1;

    public CommentAdapter(Context context, List<LastComment> datas, MediaManager mediaManager) {
        super(context, R.layout.item_act_comment, datas);
        this.mediaManager = mediaManager;
    }

    /**
     * Partial rebind: a null payload list leaves the row untouched. The first payload is cast to
     * MediPlayerBean, so any other payload type throws.
     */
    @Override
    protected void convert(ViewHolder holder, LastComment item, int position, List<Object> payloads) {
        if (payloads == null) {
            return;
        }
        MediPlayerBean bean = (MediPlayerBean) payloads.get(0);
        // Only beans whose itemClickPos is -1 update the widget; the stop notice posted below is
        // built this way.
        if (bean.itemClickPos == -1) {
            AudioPlayerView audioPlayerView = holder.getView(R.id.comments_audio_content_bt);
            // 按播放状态刷新音频控件
            switch (bean.state) {
                case MediaManager.MUSIC_PREPARD_START:
                    audioPlayerView.onPrepardStart();
                    break;
                case MediaManager.MUSIC_PREPARD_END:
                    audioPlayerView.onPreparedEnd();
                    break;
                case MediaManager.MUSIC_START:
                    audioPlayerView.onMusicStart();
                    break;
                case MediaManager.MUSIC_PLAYING:
                    audioPlayerView.onPlayProgressUpdate(bean.currentMillis, bean.duration);
                    break;
                case MediaManager.MUSIC_PAUSED:
                    audioPlayerView.onMusicPaused();
                    break;
                // MUSIC_STOP and any other state not listed reset the widget to its finished look.
                default:
                    audioPlayerView.onCompletion();
                    break;
            }
        }
    }

    public void convert(final ViewHolder holder, final LastComment item, final int position) {
        TextView item_act_detail_comment_content = holder.getView(R.id.ftv_item_act_detail_comment_content);
        final RelativeLayout audioLayout = holder.getView(R.id.audioLayout);
        final View rootView = holder.getView(R.id.root_view);
        // Delete is offered only when the comment's user_id equals the logged-in user's parsed id.
        // A missing user or a parse failure is logged and leaves delete off.
        boolean hasDeleteBtn = false;
        try {
            int user_id = NumberFormatterUtils.parseInt(BaseApplication.getUser().user_id);
            if (item.getUser_id() == user_id) {
                hasDeleteBtn = true;
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        if (!TextUtils.isEmpty(item.getCreate_at_format())) {
            holder.setText(R.id.tv_item_act_detail_comment_time, item.getCreate_at_format());
        }

        ImageLoadUtils.loadImage(item.getUser_avatar(), (ImageView) holder.getView(R.id.riv_item_act_detail_comment), OptionsUtil.ic_user_info_icon);
        // Null or empty text marks a voice comment. The text view is hidden and the audio layout
        // is shown instead.
        if (item.getContent() == null || item.getContent().equals("")) {
            audioLayout.setVisibility(View.VISIBLE);
            item_act_detail_comment_content.setVisibility(View.GONE);
            setAudioComment(holder, item, position);
            // Voice comments never offer copy. Without delete rights the listener is cleared,
            // because a recycled view may still hold the listener from an earlier row.
            if (hasDeleteBtn) {
                setOnLongClickListener(holder, item, position, false, true);
            } else {
                rootView.setOnLongClickListener(null);
            }
        } else {
            audioLayout.setVisibility(View.GONE);
            item_act_detail_comment_content.setVisibility(View.VISIBLE);
            item_act_detail_comment_content.setText("" + item.content);
            // Text comments can always be copied; delete is added only for the author.
            if (hasDeleteBtn) {
                setOnLongClickListener(holder, item, position, true, true);
            } else {
                setOnLongClickListener(holder, item, position, true, false);
            }
        }
        setUserNameTitle(holder, item, position);
        // Link interception runs on the content view even when that view is hidden for voice
        // comments.
        TextViewLinkSpanUtil.interceptHyperLink(item_act_detail_comment_content);
    }

    /**
     * Returning true consumes the long press, so no click follows it. The cast to CommentsActivity
     * throws if the adapter was built with another context.
     */
    private void setOnLongClickListener(ViewHolder holder, final LastComment item,
                                        final int position, final boolean hasCopy, final boolean hasDelete) {
        final View rootView = holder.getView(R.id.root_view);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommentsActivity activity = ((CommentsActivity) mContext);
                String content = item.content + "";
                activity.showContentCopyDeletePopupWindow(CommentAdapter.this, rootView, item, position, content, hasCopy, hasDelete);
                return true;
            }
        });
    }

    /**
     * Builds "A 回复 B" when to_user_name is non-empty, with both names clickable. Otherwise only A
     * is shown and only A is clickable. For example, user_name "A" and to_user_name "B" give the
     * text "A 回复 B" and the click targets {"A", "B"}.
     */
    private void setUserNameTitle(ViewHolder holder, LastComment item, final int position) {
        final String user1Name = item.user_name;
        String user2NameContent;
        String user2Name = null;
        if (item.to_user_name == null || item.to_user_name.equals("")) {
            user2NameContent = user1Name;
        } else {
            user2Name = item.to_user_name;
            user2NameContent = user1Name + " 回复 " + user2Name;
        }

        String[] user1NameClick;
        if (user2Name == null) {
            user1NameClick = new String[]{user1Name};
        } else {
            user1NameClick = new String[]{user1Name, user2Name};
        }

        TextView item_act_detail_comment_user_name = holder.getView(R.id.tv_item_act_detail_comment_user_name);
        // 设置文字颜色
        item_act_detail_comment_user_name.setTextColor(mContext.getResources().getColor(R.color.txt_gray));
        // The whole line is gray; the clickable names are coloured with text_color_576b95.
        TextViewLinkSpanUtil.linkSpanTextViewToMain(item_act_detail_comment_user_name, item.user_id, user2NameContent, user1NameClick,
                mContext.getResources().getColor(zalverio.com.hbase.R.color.text_color_576b95));
    }

    /**
     * Sets up a voice comment's widget in its idle state. Live progress and time updates are
     * turned off, and the bar's width is set from the clip's duration.
     */
    private void setAudioComment(final ViewHolder holder, final LastComment item, final int position) {
        final AudioPlayerView mAudioPlayerView = holder.getView(R.id.comments_audio_content_bt);
        mAudioPlayerView.setPlayStatusVisibility(View.GONE);
        mAudioPlayerView.getProgressbar().setBackgroundResource(R.drawable.progressbar_bg2);
        mAudioPlayerView.getProgressbar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.trans_bg));
        mAudioPlayerView.setIsUpdataProgress(false);
        mAudioPlayerView.setIsUpdataTime(false);
        // The formatted duration is converted to seconds and then to milliseconds, so a clip that
        // formats to 12 seconds gives 12000.
        long millisUntilFinished = TimeUtil.formatTurnSecond(item.getAudio_duration_format()) * 1000L;
        ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 185, 38, (int) millisUntilFinished);//设置音频条的长度
        mAudioPlayerView.setTime(millisUntilFinished);
        // onCompletion resets the look, because a recycled view may still show the playing state
        // of an earlier row.
        mAudioPlayerView.onCompletion();
        mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = position - 1;
                // Tapping a different row posts a MUSIC_STOP payload to the previously tapped row,
                // so its widget returns to idle.
                if (clickPosition != -1 && clickPosition != pos) {
                    notifyItemChanged(clickPosition, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                }
                clickPosition = pos;
                // The play listener is replaced on every tap, so player callbacks are routed to
                // the row just tapped.
                mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(clickPosition, -1, CommentAdapter.this));
                // The widget state picks the action: 4 pauses, 5 resumes, and any other state
                // starts audio_url from the beginning.
                switch (mAudioPlayerView.getState()) {
                    case 4:
                        mediaManager.pause();
                        break;
                    case 5:
                        mediaManager.resume();
                        break;
                    default:
                        mediaManager.playSound(item.audio_url);
                        break;
                }
            }
        });
    }
}
