/*
 * Binds audio posts in the read-circle list on top of the shared content binding. It draws each
 * row's play button, progress spinner and status icon, and sends taps to the host through
 * AudioItemDelegateCallBack. A full bind in convert restores the icons from mCurrentContentId and
 * the isAudioPlaying flag. Later playback updates arrive as UpdateViewData payloads, which redraw
 * the row and update that flag, so rows rebound while scrolling show the same state.
 */
package com.zalverio.ui.found.adapter.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.base.basesdk.utils.TimeUtil;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ReadCircleAdapter;
import com.zalverio.ui.found.bean.UpdateViewData;

import java.util.List;

public class ReadCircleAudioItemDelegate extends BaseContentItemDelegate {
    private AudioItemDelegateCallBack mAudioItemDelegateCallBack;
    /**
     * One flag is shared by every row this delegate binds, not kept per row. Only status 3 on the
     * current content sets it to true, and statuses 1 and 2 clear it. resetPlayIcon reads it when
     * a row is bound again.
     */
    private boolean isAudioPlaying;

    public ReadCircleAudioItemDelegate(Context context, int layoutId, int viewType, int currentContentId, int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack readCircleAdapterCallBack,
                                       AudioItemDelegateCallBack mAudioItemDelegateCallBack) {
        super(context, layoutId, viewType, currentContentId, currentUserId, readCircleAdapterCallBack);
        this.mAudioItemDelegateCallBack = mAudioItemDelegateCallBack;
    }

    @Override
    public void convert(ViewHolder holder, Content item, int position) {
        super.convert(holder, item, position);
        // A recycled holder may still show a spinner from an earlier buffering state. Each bind
        // therefore starts with the spinner hidden and the play button visible, and resetPlayIcon
        // then picks the icon.
        holder.setViewInVisible(R.id.progressbar)
                .setViewVisible(R.id.iv_item_act_read_circle_play);
        resetPlayIcon(holder, item);
        holder.setText(R.id.tv_item_act_read_circle_duration, TimeUtil.conversionTimeFormat(item.getRadio_duration()));

        // A tap on the row opens the audio detail with code -100, unless the tapped view's id is
        // the praise label or the play button.
        View.OnClickListener listener_audio = v -> {
            if (v.getId() != R.id.tv_item_act_read_circle_praise && v.getId() != R.id.iv_item_act_read_circle_play) {
                mAudioItemDelegateCallBack.turnToAudioDetailWithDownloadInfo(-100, item.getContent_id(), item.getRadio_url());
            }
        };
        View.OnClickListener onRlImageClickListener = getRlImageOnClickListener(holder, item);
        View.OnClickListener onFullTextOnClickListener = getFullTextOnClickListener(holder, item);
        // The comment label opens the same detail as a row tap, but with code 102 instead of -100.
        View.OnClickListener onCommentClickListener = v -> mAudioItemDelegateCallBack.turnToAudioDetailWithDownloadInfo(102, item.getContent_id(), item.getRadio_url());

        holder.itemView.setOnClickListener(listener_audio);
        holder.setOnClickListener(R.id.rl_item_act_read_circle_images, onRlImageClickListener)
                .setOnClickListener(R.id.tv_item_act_read_circle_all_content, onFullTextOnClickListener)
                .setOnClickListener(R.id.tv_item_act_read_circle_comment, onCommentClickListener);

    }


    /**
     * 恢复播放状态，防止在滑动过程中被重新使用改变播放状态
     *
     * @param holder
     */
    private void resetPlayIcon(ViewHolder holder, Content item) {

        // Only the row whose content id equals mCurrentContentId can show the playing look, and
        // only while the shared flag says playback is on. Every other row gets the idle play icon
        // and the stop status icon.
        if (item.getContent_id() == mCurrentContentId && isAudioPlaying) {
            holder.setImageResource(R.id.iv_item_act_read_circle_play, R.drawable.ic_audio_detail_new)
                    .setImageResource(R.id.play_status, R.drawable.write_play);
            ((AnimationDrawable) ((ImageButton) holder.getView(R.id.iv_item_act_read_circle_play)).getDrawable()).start();
        } else {
            holder.setImageResource(R.id.iv_item_act_read_circle_play, R.drawable.music_play3)
                    .setImageResource(R.id.play_status, R.drawable.write_stop);
        }

    }


    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object> payloads) {
        super.updateWithPayloads(holder, content, position, payloads);
        // Only the first payload is read, so the list must hold at least one entry. A first
        // payload that is not UpdateViewData leaves the row as the base class drew it.
        Object o = payloads.get(0);
        if (o instanceof UpdateViewData) {
            UpdateViewData updateViewData = (UpdateViewData) o;
            ProgressBar progressbar = (ProgressBar) holder.getView(R.id.progressbar);
            ImageButton mAudioButton = (ImageButton) holder.getView(R.id.iv_item_act_read_circle_play);
            ImageView mStatucImg = (ImageView) holder.getView(R.id.play_status);
            switch (updateViewData.status) {
                case 1://缓冲
                    // Status 1: the current row swaps its play button for the spinner, and every
                    // other row resets to the idle icon. In both cases the status icon shows stop
                    // and the shared flag is cleared.
                    if (content.getContent_id() == mCurrentContentId) {
                        progressbar.setVisibility(View.VISIBLE);
                        mAudioButton.setVisibility(View.INVISIBLE);
                    } else {
                        progressbar.setVisibility(View.INVISIBLE);
                        mAudioButton.setVisibility(View.VISIBLE);
                        mAudioButton.setImageResource(R.drawable.music_play3);
                    }
                    mStatucImg.setImageResource(R.drawable.write_stop);
                    isAudioPlaying = false;
                    break;
                case 3://正在播放中
                    // Status 3 changes only the current row; other rows keep whatever they already
                    // showed.
                    if (content.getContent_id() == mCurrentContentId) {
                        mAudioButton.setVisibility(View.VISIBLE);
                        mAudioButton.setImageResource(R.drawable.ic_audio_detail_new);
                        ((AnimationDrawable) mAudioButton.getDrawable()).start();
                        mStatucImg.setImageResource(R.drawable.write_play);
                        progressbar.setVisibility(View.INVISIBLE);
                        isAudioPlaying = true;
                    }
                    break;
                // Status 2 resets any row it reaches to the idle look, whatever that row's content
                // id.
                case 2:
                    mAudioButton.setVisibility(View.VISIBLE);
                    mAudioButton.setImageResource(R.drawable.music_play3);
                    mStatucImg.setImageResource(R.drawable.write_stop);
                    progressbar.setVisibility(View.INVISIBLE);
                    isAudioPlaying = false;
                    break;
            }

        }

    }

    @NonNull
    private View.OnClickListener getRlImageOnClickListener(ViewHolder holder, Content item) {
        return v -> {
            // The play button is disabled and hidden behind the spinner at once. The posted task
            // re-enables it 1000 ms later whether or not buffering has ended. The spinner stays
            // until a payload update or a rebind hides it.
            holder.setEnable(false, R.id.iv_item_act_read_circle_play)
                    .setViewVisible(R.id.progressbar)
                    .setViewInVisible(R.id.iv_item_act_read_circle_play);
            // re-enable the play button after a short delay
            holder.getView(R.id.iv_item_act_read_circle_play).postDelayed(() -> holder.setEnable(true, R.id.iv_item_act_read_circle_play), 1000);
            // The host is asked to start this content's audio, with false passed as the isPlay
            // argument.
            mAudioItemDelegateCallBack.startWithBinder(item.getContent_id(), item.getRadio_url(), false);
        };
    }

    @NonNull
    private View.OnClickListener getFullTextOnClickListener(ViewHolder holder, Content content) {
        return v -> {
            // Posts with is_html == 1 open the detail page instead of expanding in place. Other
            // posts toggle between 3 and 70 lines: tapped at 3 lines, the text grows to 70 and the
            // label becomes pack_up; tapped again, it returns to 3 with read_all_content.
            if (content.getIs_html() == 1) {
                mAudioItemDelegateCallBack.turnToAudioDetailWithDownloadInfo(-100, content.getContent_id(), content.getRadio_url());
            } else {
                TextView tv_content = (TextView) holder.getView(R.id.tv_item_act_read_circle_content);
                boolean isCollapsed = tv_content.getMaxLines() == 3;
                holder.setTextMaxLines(R.id.tv_item_act_read_circle_content, isCollapsed ? 70 : 3)
                        .setTextResourceId(R.id.tv_item_act_read_circle_all_content, isCollapsed ? R.string.pack_up : R.string.read_all_content);
            }
        };
    }


    /**
     * Implemented by the host. It either opens the audio detail with a function code, or starts
     * playback for a content id and its audio URL.
     */
    public interface AudioItemDelegateCallBack {
        void turnToAudioDetailWithDownloadInfo(int audioFunction, int content_id, String radio_url);

        void startWithBinder(int contentId, String radioUrl, boolean isPlay);
    }
}
