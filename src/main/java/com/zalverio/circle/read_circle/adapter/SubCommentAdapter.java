/*
 * Binds the replies under one parent comment and drives playback for those that are voice clips. A
 * full bind builds the "name 回复 name:" header with highlighted names, the long-press popup options
 * and click forwarding. A bind with a MediPlayerBean payload only moves the audio view to the new
 * playback state. Playback state is shared with other adapters through static ListPlayHelper
 * fields. Stop signals for whatever played before are sent as payloads through the parent
 * DetailCommentAdapter, at the parent's position.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.company.adapter.OnShowContentCopyDeletePopupWindowListener;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.ListPlayHelper;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;
import com.socks.library.KLog;

import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.utilscollection.op.KeywordUtil;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

public class SubCommentAdapter extends CommonAdapter<LastComment> {

    private OnShowContentCopyDeletePopupWindowListener listener;
    private MediaManager mediaManager, audioMediaManager;
    /**
     * Holds the given parent position minus one; this value goes into ListPlayHelper.clickPos and
     * notifyItemChanged. The popup receives it plus one again, so an adapter built with 3 stores 2
     * and hands 3 to the popup.
     */
    private int parentPosition;
    private DetailCommentAdapter mDetailCommentAdapter;

    public SubCommentAdapter(Context context, List<LastComment> datas, MediaManager medManager, MediaManager audioMedManager, DetailCommentAdapter detailAdapter, int parentPosition) {
        super(context, R.layout.item_act_sub_comment, datas);
        this.mediaManager = medManager;
        this.audioMediaManager = audioMedManager;
        this.parentPosition = parentPosition - 1;
        mDetailCommentAdapter = detailAdapter;
    }

    public void setOnShowContentCopyDeletePopupWindowListener(OnShowContentCopyDeletePopupWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Partial bind for playback updates. A null payload list does nothing, and the first payload
     * is cast to MediPlayerBean, so only such beans may be sent here. An itemClickPos of -1 marks
     * a parent-level event and leaves the replies untouched.
     */
    @Override
    protected void convert(ViewHolder holder, LastComment item, int position, List<Object> payloads) {
        if (payloads == null) {
            return;
        }
        MediPlayerBean periodBean = (MediPlayerBean) payloads.get(0);
        if (periodBean.itemClickPos == -1) {
            return;
        }
        AudioPlayerView mAudioPlayerView = holder.getView(R.id.sub_comments_audio_content_bt);
        int state = periodBean.state;
        switch (state) {
            case MediaManager.MUSIC_PREPARD_START:     // 准备开始
                mAudioPlayerView.onPrepardStart();
                break;
            case MediaManager.MUSIC_PREPARD_END:     // 准备结束
                mAudioPlayerView.onPreparedEnd();
                break;
            case MediaManager.MUSIC_START:     // 开始播放
                mAudioPlayerView.onMusicStart();
                break;
            case MediaManager.MUSIC_PLAYING:     // 正在播放 - 更新进度
                int currentProgres = periodBean.currentMillis;
                int duaration = periodBean.duration;
                mAudioPlayerView.onPlayProgressUpdate(currentProgres, duaration);
                break;
            case MediaManager.MUSIC_PAUSED:     // 暂停播放
                mAudioPlayerView.onMusicPaused();
                break;
            // Every other state, including the MUSIC_STOP used for resets, returns the view to its
            // finished look; for example, MediPlayerBean(2, MUSIC_STOP) ends in onCompletion.
            default:    // 播放完成
                mAudioPlayerView.onCompletion();
                break;
        }

    }

    @Override
    protected void convert(ViewHolder holder, final LastComment item, final int position) {
        TextView sub_comment_content = holder.getView(R.id.sub_comment_content);
        View sub_audioLayout = holder.getView(R.id.sub_audioLayout);
        View mRootView = holder.getView(R.id.root_view);
        // 如果是自己的评论
        boolean canLongClick = false;
        // Any exception while reading the signed-in user or parsing its id is logged and leaves
        // canLongClick false, so the row just loses the author-only options.
        try {
            int user_id = NumberFormatterUtils.parseInt(BaseApplication.getUser().user_id);
            canLongClick = item.getUser_id() == user_id;
        } catch (Exception e) {
            KLog.e(e);
        }
        String content = item.content;
        // Null or empty content marks a voice reply: only the header is shown as text, and the
        // clip goes in the audio layout.
        if (content == null || item.content.equals("")) { // 语音
            sub_audioLayout.setVisibility(View.VISIBLE);
            String userName = item.user_name;
            String receverName = null;
            String userSide = null;
            if (item.to_user_name != null && !item.to_user_name.equals("")) {
                receverName = item.to_user_name + ":";
                userSide = userName + " 回复 " + receverName;
            } else {
                userSide = userName + ":";
            }
            // A reply to someone highlights both names, while a plain reply highlights the name
            // together with its colon.
            String[] keywords = null;
            if (receverName == null) {
                keywords = new String[]{userName + ":"};
            } else {
                keywords = new String[]{userName, receverName};
            }
            Spanned result = KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.text_color_576b95), userSide, keywords);
            sub_comment_content.setText(result);
            setAudioComment(holder, item, position);
            // Voice replies offer only delete, and only to their author. For other users the
            // long-press listener is cleared, because a recycled row may still carry one.
            if (canLongClick) {
                setOnLongClickListener(holder, item, position, true, false, true);
            } else {
                mRootView.setOnLongClickListener(null);
            }
        } else {
            sub_audioLayout.setVisibility(View.GONE);
            String userName = item.user_name;
            String receverName = null;
            String userSide = null;
            if (item.to_user_name != null && !item.to_user_name.equals("")) {
                receverName = item.to_user_name + ":";
                userSide = userName + " 回复 " + receverName + item.content;
            } else {
                userSide = userName + ":" + item.content;
            }
            String[] keywords = null;
            if (receverName == null) {
                keywords = new String[]{userName + ":"};
            } else {
                keywords = new String[]{userName, receverName};
            }
            Spanned result = KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.text_color_576b95), userSide, keywords);
            sub_comment_content.setText(result);
            // Text replies always offer copy, and delete is added only for the author.
            if (canLongClick) {
                setOnLongClickListener(holder, item, position, false, true, true);
            } else {
                setOnLongClickListener(holder, item, position, false, true, false);
            }
        }
        // The click listener field is read at click time, so setClickListener may be called after
        // rows are bound.
        setOnRootViewClick(holder, item, position);
        // Called after setText so that it acts on the final spanned content.
        TextViewLinkSpanUtil.interceptHyperLink(sub_comment_content);
    }

    private void setOnRootViewClick(final ViewHolder holder, final LastComment item, final int position) {
        View mRootView = holder.getView(R.id.root_view);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, item, position);
                }
            }
        });
    }

    /**
     * Returns true even with no popup listener, so the long press is always consumed. Voice
     * replies anchor the popup on the whole row and text replies on the text view. Both pass the
     * trimmed displayed text and the parent position restored by adding one.
     */
    private void setOnLongClickListener(final ViewHolder holder, final LastComment item2, final int position, final boolean isAudio, final boolean isHasCopy, final boolean isHasDetele) {
        final View rootView = holder.getView(R.id.root_view);
        final TextView subCommentContent = holder.getView(R.id.sub_comment_content);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null) {
                    return true;
                }
                if (isAudio) {
                    listener.showContentCopyDeletePopupWindow(mDetailCommentAdapter, SubCommentAdapter.this, rootView, null,
                            item2, parentPosition + 1, position, subCommentContent.getText().toString().trim(), isHasCopy, isHasDetele);
                } else {
                    listener.showContentCopyDeletePopupWindow(mDetailCommentAdapter, SubCommentAdapter.this, subCommentContent, null,
                            item2, parentPosition + 1, position, subCommentContent.getText().toString().trim(), isHasCopy, isHasDetele);
                }
                return true;
            }
        });
    }

    /**
     * 语音回复
     */
    private void setAudioComment(ViewHolder holder, LastComment item, int position) {
        final AudioPlayerView mAudioPlayerView = holder.getView(R.id.sub_comments_audio_content_bt);
        mAudioPlayerView.showAllView();
        mAudioPlayerView.setPlayStatusVisibility(View.GONE);
        mAudioPlayerView.getProgressbar().setBackgroundResource(R.drawable.progressbar_bg2);
        mAudioPlayerView.getProgressbar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.trans_bg));
        mAudioPlayerView.setLoadProgressbarColor(mContext.getResources().getColor(R.color.app_purple));
        mAudioPlayerView.setIsUpdataProgress(false);
        mAudioPlayerView.setIsUpdataTime(false);
        // The formatted duration is turned into whole seconds and then milliseconds, so 12 seconds
        // gives 12000.
        final long duaration = (long) TimeUtil.formatTurnSecondAudio3(item.audio_duration_format) * 1000;
        // The width change is queued with post so that it runs after the current bind rather than
        // during it.
        mAudioPlayerView.post(new Runnable() {
            @Override
            public void run() {
                // 动态设置语音播放控件宽度
                ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 168, 35, (int) duaration);
            }
        });
        mAudioPlayerView.setTime(duaration);
        // Resets the view to its finished look so that a recycled row does not show another clip's
        // progress.
        mAudioPlayerView.onCompletion();

        // Without a url there is nothing to play, so the empty-state view is hidden and any old
        // click listener is cleared.
        if (TextUtils.isEmpty(item.audio_url)) {
            mAudioPlayerView.hindEmptyStatusView();
            mAudioPlayerView.setOnClickListener(null);
        } else {
            mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.audio_url == null) {
                        return;
                    }
                    // The other media manager is paused first so that its clip does not keep
                    // playing alongside this one.
                    if (audioMediaManager != null) {
                        audioMediaManager.pause();
                    }
                    // Whatever played before is reset with a payload: -1 for a parent comment, or
                    // its reply index for a reply, unless that reply is this one. This must read the
                    // old ListPlayHelper values before they are overwritten below.
                    if (ListPlayHelper.clickPos == parentPosition) {
                        if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {
                            if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {    // 如果父播放状态
                                mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                            } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM && ListPlayHelper.itemClickPos != position) {    // 如果播放子状态
                                mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                            }
                        }
                    } else {
                        if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {
                            if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {    // 如果父播放状态
                                mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                            } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {    // 如果播放子状态
                                mDetailCommentAdapter.notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                            }
                        }
                    }
                    // Records this reply as the current playback target; the next click anywhere
                    // reads these fields to decide what to stop.
                    ListPlayHelper.itemClickPos = position;             //播放的item
                    ListPlayHelper.clickPos = parentPosition;             //父点击的位置
                    ListPlayHelper.frontClickState = ListPlayHelper.CLICK_ITEM_ITEM;           //item item
                    // A fresh listener tied to this parent and reply position replaces the
                    // previous one, so progress events reach this row through the detail adapter.
                    mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp
                            (parentPosition, position, mDetailCommentAdapter));
                    // The choice rests on the view's own state rather than on the manager's:
                    // playing pauses, paused resumes, and any other state starts the clip from its
                    // url.
                    int state = mAudioPlayerView.getState();
                    switch (state) {
                        case 4:     // 正在播放
                            mediaManager.pause();
                            break;
                        case 5:     // 已暂停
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

    public interface OnRootViewClickListener {
        void onItemClick(View v, LastComment item, int position);
    }

    /**
     * Package-visible and may stay null, in which case a root click does nothing. The setter
     * returns this so that it can be chained after construction.
     */
    OnRootViewClickListener clickListener;

    public OnRootViewClickListener getClickListener() {
        return clickListener;
    }

    public SubCommentAdapter setClickListener(OnRootViewClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
