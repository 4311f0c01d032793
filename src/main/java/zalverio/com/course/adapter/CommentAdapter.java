/*
 * Binds course comments, each row showing either a text comment or an audio clip, plus avatar,
 * time and a clickable user-name title. Tapping an audio clip drives the shared MediaManager.
 * Playback state returns as MediPlayerBean payloads through notifyItemChanged, and the payload
 * overload of convert turns them into AudioPlayerView updates. clickPosition records the row that
 * last started audio, so a tap on another row first resets that earlier row. Long presses hand the
 * comment to CourseCommentsActivity for a copy/delete popup, so the adapter's context must be that
 * activity.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;
import com.socks.library.KLog;

import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.CourseCommentsActivity;
import zalverio.com.course.R;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

/**
 * 评论
 */

public class CommentAdapter extends CommonAdapter<LastComment> {

    /**
     * 声音播放管理器
     */
    private MediaManager mediaManager;
    /**
     * Holds the stored audio row, or -1 before any audio tap. The click handler sets it to the
     * bound position minus one.
     */
    private int clickPosition = -1;

    public CommentAdapter(Context context, List<LastComment> dataList, MediaManager mediaManager) {
        super(context, R.layout.item_act_comment, dataList);
        this.mediaManager = mediaManager;
    }

    @Override
    protected void convert(final ViewHolder holder, final LastComment bean, final int position, List<Object> payloads) {
        // A non-null payload list is treated as a playback update. Only its first element is read,
        // and it is cast to MediPlayerBean.
        if (payloads != null) {
            MediPlayerBean status= (MediPlayerBean) (payloads.get(0));
            // Only beans whose itemClickPos is -1 reach the player view; all others return at
            // once.
            if (status.itemClickPos!=-1)return;
            AudioPlayerView mAudioPlayerView = holder.getView(R.id.comments_audio_content_bt);
            // Codes 1 to 5 map to prepare start, prepare end, playing, progress and paused. Any
            // other code resets the view to completed.
            switch (status.state) {
                case 1:
                    mAudioPlayerView.onPrepardStart();
                    break;
                case 2:
                    mAudioPlayerView.onPreparedEnd();
                    break;
                case 3:
                    mAudioPlayerView.onMusicStart();
                    break;
                case 4:
                    mAudioPlayerView.onPlayProgressUpdate(status.currentMillis, status.duration);
                    break;
                case 5:
                    mAudioPlayerView.onMusicPaused();
                    break;
                default:
                    mAudioPlayerView.onCompletion();
            }
        }
    }

    @Override
    public void convert(ViewHolder holder, LastComment item, int position) {
        //------------- 文字评论 -----------------------
        final TextView textComment = holder.getView(R.id.ftv_item_act_detail_comment_content);
        RelativeLayout audioLayout = holder.getView(R.id.audioLayout);
        final View rootView = holder.getView(R.id.root_view);
        // hasCopyAndDelete stays false, so other users' text comments offer copy without delete.
        boolean hasCopyAndDelete = false;
        boolean hasDelete = false;
        // A failure reading the current user id or the comment's user id is logged. hasDelete then
        // stays false, so the row simply gets no delete option.
        try {
            int userId = NumberFormatterUtils.parseInt(BaseApplication.getUser().user_id);
            if (item.getUser_id().intValue() == userId) {
                hasDelete = true;
            }
        } catch (Exception e) {
            KLog.e(e);
        }

        // 时间
        if (TextUtils.isEmpty(item.getCreate_at_format())) {

            holder.setViewInVisible(R.id.tv_item_act_detail_comment_time);
        } else {
            holder.setViewVisible(R.id.tv_item_act_detail_comment_time);

            holder.setText(R.id.tv_item_act_detail_comment_time, item.getCreate_at_format());
        }
        // 头像
        ImageView riv_item_act_detail_comment_user_icon = holder.getView(R.id.riv_item_act_detail_comment);
        ImageLoadUtils.loadImage(item.getUser_avatar(),
                riv_item_act_detail_comment_user_icon, OptionsUtil.ic_user_info_icon);

        // Non-empty content makes this a text comment. Null or empty content makes the row an
        // audio comment.
        if (item.getContent() != null && !item.getContent().equals("")) {

            audioLayout.setVisibility(View.GONE);
            textComment.setVisibility(View.VISIBLE);

            textComment.setText(item.content + "");
            if (hasDelete) {
                setOnLongClickListener(holder, item, position, true, true);
            } else {
                setOnLongClickListener(holder, item, position, true, hasCopyAndDelete);
            }
        } else {

            audioLayout.setVisibility(View.VISIBLE);
            textComment.setVisibility(View.GONE);
            setAudioComment(holder, item, position);
            if (hasDelete) {
                setOnLongClickListener(holder, item, position, false, true);
            } else {
                // Other users' audio comments get no long-press menu. The listener is cleared
                // because a recycled view may still carry one from an earlier row.
                rootView.setOnLongClickListener(null);
            }
        }
        setUserNameTitle(holder, item, position);

        TextViewLinkSpanUtil.interceptHyperLink(textComment);


    }

    /**
     * 复制粘贴，删除的监听
     *
     * @param holder
     * @param bean
     * @param position
     * @param isHasCopy
     * @param isHasDetele
     */
    private void setOnLongClickListener(ViewHolder holder, final LastComment bean, final int position, final boolean isHasCopy, final boolean isHasDetele) {

        final View rootView = holder.getView(R.id.root_view);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mContext is cast to CourseCommentsActivity, so this listener works only while
                // the adapter runs in that activity.
                CourseCommentsActivity activity = (CourseCommentsActivity) mContext;
                activity.showContentCopyDeletePopupWindow(CommentAdapter.this, rootView, bean, position, bean.content + "", isHasCopy, isHasDetele);
                return true;
            }
        });

    }

    /**
     * 关于用户名的标题处理
     *
     * @param holder
     * @param bean
     * @param posititon
     */
    private void setUserNameTitle(final ViewHolder holder, final LastComment bean, final int posititon) {
        String textLine;// 评论第一行显示的内容
        String[] targetStrings;// 评论第一行中可点击的用户名
        String userName = bean.user_name;
        String toUserName = null;
        // A null or empty to_user_name gives just the author's name. Otherwise the line reads like
        // "A 回复 B", and both names become link targets.
        if (bean.to_user_name != null && !bean.to_user_name.equals("")) {
            toUserName = bean.to_user_name;
            textLine = userName + " 回复 " + toUserName;
        } else {
            textLine = userName;
        }
        if (toUserName == null) {
            targetStrings = new String[]{userName};
        } else {
            targetStrings = new String[]{userName, toUserName};
        }
        TextView mTvUserName = holder.getView(R.id.tv_item_act_detail_comment_user_name);
        mTvUserName.setTextColor(mContext.getResources().getColor(R.color.txt_gray));
        TextViewLinkSpanUtil.linkSpanTextViewToMain(mTvUserName, bean.user_id, textLine, targetStrings, mContext.getResources().getColor(zalverio.com.hbase.R.color.text_color_576b95));
    }


    /**
     * 设置录音评论
     */
    private void setAudioComment(ViewHolder holder, final LastComment item, final int position) {

        final AudioPlayerView mAudioPlayerView = holder.getView(R.id.comments_audio_content_bt);

        mAudioPlayerView.setPlayStatusVisibility(View.GONE);
        mAudioPlayerView.getProgressbar().setBackgroundResource(R.drawable.progressbar_bg2);
        mAudioPlayerView.getProgressbar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.trans_bg));
        mAudioPlayerView.setIsUpdataProgress(false);
        mAudioPlayerView.setIsUpdataTime(false);
        // The formatted duration is converted to seconds and then to milliseconds; 65 seconds
        // gives 65000. That value drives both the width call and the time label.
        long lengthSeconds = TimeUtil.formatTurnSecond(item.getAudio_duration_format());
        long lengthMillis = lengthSeconds * 1000;
        //audio_duration
        ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 185, 38, (int) lengthMillis);
        mAudioPlayerView.setTime(lengthMillis);
        // Each bind resets the view to the completed state, so a recycled view does not show
        // another row's playback.
        mAudioPlayerView.onCompletion();
        mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index is one less than the bound position, so row 3 stores 2.
                // notifyItemChanged below uses that stored value.
                int clickPosition = position - 1;

                // If a different row was the last one tapped, it first gets a MediPlayerBean(-1,
                // 0) payload so its view resets.
                if (CommentAdapter.this.clickPosition != -1 && CommentAdapter.this.clickPosition != clickPosition) {
                    //  停止上一个播放
                    notifyItemChanged(CommentAdapter.this.clickPosition, new MediPlayerBean(-1, 0));
                }
                CommentAdapter.this.clickPosition = clickPosition;


                // A new listener is installed on every tap, tied to the current clickPosition, so
                // media callbacks report to the row just tapped.
                mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(CommentAdapter.this.clickPosition, -1, CommentAdapter.this));
                // The view's current state picks the action: 4 pauses, 5 resumes, and any other
                // state plays audio_url.
                int aStatus = mAudioPlayerView.getState();
                switch (aStatus) {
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
