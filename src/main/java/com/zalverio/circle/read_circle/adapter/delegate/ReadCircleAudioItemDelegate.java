/*
 * Binds an audio row in the read-circle list and keeps its play controls in step with playback.
 * convert inflates the audio view stub and sets the duration label and bar width from
 * content.duration_format. It restores the play and stop icons from the delegate-wide
 * isAudioPlaying flag and mCurrentContentId, and wires a tap that hands the content id and
 * audio_url to AudioItemDelegateCallBack.startWithBinder. The player side then drives partial
 * refreshes: updateWithPayloads reads an UpdateViewData status and switches the loading spinner,
 * icons, progress bar and remaining-time text. It also sets isAudioPlaying, so a later full rebind
 * shows the same state.
 */
package com.zalverio.circle.read_circle.adapter.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;
import com.zalverio.circle.read_circle.bean.UpdateViewData;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

/**
 * description：音频
 */

public class ReadCircleAudioItemDelegate extends BaseContentItemDelegate {

    /**
     * View-stub id used for every child lookup in convert and resetPlayIcon; it must match the
     * stub inflated by inflateCertainVsbId, which is also VSB_AUDIO.
     */
    private int currentVsb = VSB_AUDIO;
    /**
     * Receives the play request from the row tap; it is stored as given, so a null callback fails
     * only when a row is tapped.
     */
    private AudioItemDelegateCallBack mAudioItemDelegateCallBack;

    /**
     * One flag for the whole delegate, not one per row: the START, RESET, STOP and COMPLETED
     * payloads set it, and resetPlayIcon reads it together with mCurrentContentId on rebind.
     */
    private boolean isAudioPlaying;

    /**
     * Passes all shared arguments to the base delegate and keeps only the audio callback here.
     */
    public ReadCircleAudioItemDelegate(Context mContext, int layoutId, int viewType, int currentContentId,
                                       int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack mAdapter,
                                       AudioItemDelegateCallBack audioItemDelegateCallBack) {
        super(mContext, layoutId, viewType, currentContentId, currentUserId, mAdapter);

        this.mAudioItemDelegateCallBack = audioItemDelegateCallBack;

    }

    @Override
    public void convert(final ViewHolder holder, final Content content, int position) {
        // The base bind runs first, so the shared parts of the row are set before the audio stub
        // is inflated and filled.
        super.convert(holder, content, position);
        // The stub must be inflated before any getViewStubChildView lookup below, because those
        // lookups read views inside it.
        inflateCertainVsbId(holder, VSB_AUDIO);
        // Icons are chosen from isAudioPlaying, so a row scrolled back into view shows the playing
        // animation only if it is the current content.
        resetPlayIcon(holder, content);

        TextView paly_time = holder.getViewStubChildView(currentVsb, R.id.paly_time);
        String duration_format;
        // A missing duration falls back to "00:00", so the parser and the label still get a value.
        if (null == content.duration_format) {
            duration_format = "00:00";
        } else {
            duration_format = content.duration_format;
        }
        KLog.d("duration_format=" + duration_format);
        // The parsed duration is scaled by 1000 as a long before formatting; the same value, cast
        // to int, later sizes the bar.
        long duaration = TimeUtil.formatTurnSecond_audio2(duration_format) * 1000L;
        KLog.d("duaration=" + duaration);
        String myFormatTime2 = TimeUtil.getMyFormatTime2(duaration);
        KLog.d("myFormatTime2=" + myFormatTime2);
        paly_time.setText(myFormatTime2);
        // The tap is set on the whole audio layout, not just on the icon.
        View.OnClickListener clickListener = getRlImageOnClickListener(holder, content);
        holder.getViewStubChildView(currentVsb, R.id.rl_audio_layout).setOnClickListener(clickListener);


        //初始化音乐条宽度
        int whole = isShowCommonHeader ? 169 : 200;
        // The bar sizing inputs depend on the common header: 169 and 29 when it is shown, else 200
        // and 50, each passed with the duration to setAudioPlayerViewWidth.
        int start = isShowCommonHeader ? 29 : 50;
        ViewSizeUtils.setAudioPlayerViewWidth(holder.getViewStubChildView(currentVsb, R.id.inner_rl_whole_layout),
                whole, start, (int) duaration);
    }

    /**
     * 根据不同的playLoadType来设置局部刷新
     *
     * @param holder
     * @param content
     * @param position
     * @param payloads
     */
    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position,
                                   List<Object> payloads) {
        super.updateWithPayloads(holder, content, position, payloads);
        // Only the first payload is examined, and anything other than UpdateViewData is ignored;
        // get(0) throws on an empty list, so this method relies on getting at least one payload.
        Object o = payloads.get(0);
        if (o instanceof UpdateViewData) {
            final UpdateViewData updateViewData = (UpdateViewData) o;

            // All five views are looked up on each payload so every case can touch them; the bar
            // and time label are final because the COMPLETED runnable uses them later.
            final ProgressBar mBgprogressView = (ProgressBar) holder.getView(R.id.audio_update_dialog);
            AVLoadingIndicatorView mLoadingView = (AVLoadingIndicatorView) holder.getView(R.id.load_progressbar);
            ImageView playIconView = (ImageView) holder.getView(R.id.iv_item_act_read_circle_play);
            ImageView playStatusView = (ImageView) holder.getView(R.id.play_status);
            final TextView paly_time = (TextView) holder.getView(R.id.paly_time);

            // 判断payload的状态
            // 加载状态==1  重置状态==2   播放状态==3  播放过程中==4  播放完毕==5
            int playLoadType = updateViewData.status;
            int itemContentId = content.content_id;//内容的id
            // Only the four listed states change the row; any other status leaves the switch with
            // no effect.
            switch (playLoadType) {
                case UpdateViewData.RESET://加载状态
                    // RESET touches every row: the current item shows the loading spinner in place
                    // of its play icon, and other rows go back to the static icon. All rows get
                    // the stop status, a cleared bar and isAudioPlaying false.
                    if (itemContentId == mCurrentContentId) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        playIconView.setVisibility(View.INVISIBLE);
                    } else {
                        mLoadingView.setVisibility(View.INVISIBLE);
                        playIconView.setVisibility(View.VISIBLE);
                        playIconView.setImageResource(R.mipmap.audio_3);
                    }
                    playStatusView.setImageResource(R.mipmap.audio_timeout);//停止状态

                    // 更新是否是播放状态
                    isAudioPlaying = false;
                    mBgprogressView.setProgress(0);

                    break;
                // STOP and COMPLETED share one branch; only COMPLETED fills the bar to its max
                // and, 200 ms later, clears it and puts the total duration back in the label.
                case UpdateViewData.STOP://非播放状态,即重置状态
                case UpdateViewData.COMPLETED:
                    if (playLoadType == UpdateViewData.COMPLETED) {
                        // 播放完毕：进度条走满，稍后复位并显示总时长
                        mBgprogressView.setProgress(mBgprogressView.getMax());
                        mBgprogressView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBgprogressView.setProgress(0);
                                String totalTime = TimeUtil.getMyFormatTime2(updateViewData.duration);
                                paly_time.setText(totalTime);
                            }
                        }, 200);
                    }
                    playIconView.setVisibility(View.VISIBLE);
                    playIconView.setImageResource(R.mipmap.audio_3);
                    playStatusView.setImageResource(R.mipmap.audio_timeout);
                    mLoadingView.setVisibility(View.INVISIBLE);
                    isAudioPlaying = false;
                    break;
                case UpdateViewData.START://播放状态
                    // START and PROGRESS apply only to the row whose content_id equals
                    // mCurrentContentId; other rows keep their state.
                    if (itemContentId != mCurrentContentId) {//不是当前
                        break;
                    }
                    playIconView.setVisibility(View.VISIBLE);
                    playIconView.setImageResource(R.drawable.animation_audio_play);
                    // The cast holds because animation_audio_play was just loaded into the icon;
                    // the animation does not run until start is called.
                    AnimationDrawable animationDrawable = (AnimationDrawable) playIconView.getDrawable();
                    animationDrawable.start();
                    playStatusView.setImageResource(R.mipmap.audio_play);
                    mLoadingView.setVisibility(View.INVISIBLE);
                    isAudioPlaying = true;
                    break;
                case UpdateViewData.PROGRESS://音频播放中

                    if (itemContentId != mCurrentContentId) {//不是当前
                        break;
                    }

                    final int total = updateViewData.duration;
                    final int progress = updateViewData.progress;
                    KLog.d("mBgprogressView progress" + progress);
                    // The max is set before the progress because ProgressBar clamps progress to
                    // its current max; the other order could clip the value when the new duration
                    // is larger.
                    mBgprogressView.setMax(total);
                    mBgprogressView.setProgress(progress);
                    KLog.d("mBgprogressView duration" + total);
                    KLog.d("mBgprogressView progress" + progress);
                    // The label shows time left, clamped at zero: duration 60000 with progress
                    // 15000 gives 45000, while progress 61000 gives 0 instead of a negative value.
                    int time = total - progress;
                    String playProgress = TimeUtil.getMyFormatTime2(time > 0 ? time : 0);
                    KLog.d(playProgress);
                    paly_time.setText(playProgress);
                    break;
            }


        }
    }

    /**
     * description：刷新播放时的图标
     */

    private void resetPlayIcon(ViewHolder holder, Content content) {
        //更新图标
        int itemContentId = content.content_id;//内容的id
        // Both icons are read from the audio stub, so resetPlayIcon must run after
        // inflateCertainVsbId.
        ImageView leftPlayIconView = holder.getViewStubChildView(currentVsb, R.id.iv_item_act_read_circle_play);
        ImageView rihtPlayView = holder.getViewStubChildView(currentVsb, R.id.play_status);
        // The playing look needs both checks, so a non-current row never animates even while
        // isAudioPlaying is true.
        if (itemContentId == mCurrentContentId && isAudioPlaying) {
            leftPlayIconView.setImageResource(R.drawable.animation_audio_play);
            rihtPlayView.setImageResource(R.mipmap.audio_play);
            AnimationDrawable animationDrawable = (AnimationDrawable) leftPlayIconView.getDrawable();
            animationDrawable.start();
        } else {
            leftPlayIconView.setImageResource(R.mipmap.audio_3);
            rihtPlayView.setImageResource(R.mipmap.audio_timeout);
        }
    }


    @NonNull
    private View.OnClickListener getRlImageOnClickListener(final ViewHolder holder,
                                                           final Content content) {
        // The listener captures this row's holder and content, so each bind installs a fresh one
        // for the item now shown.
        return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防止多次点击
                    holder.setEnable(false, R.id.iv_item_act_read_circle_play);
                    //没有上传成功，不能播放
                    if (content.is_publishing > 0) {
                        // A row that is still publishing stops here, so startWithBinder is never
                        // called for it.
                        return;
                    }
                    //短时间内无法点击
                    View view = holder.getView(R.id.iv_item_act_read_circle_play);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.setEnable(false, R.id.iv_item_act_read_circle_play);
                        }
                    }, 1000);

                    boolean autoPlay = false;
                    // Playback is requested with autoPlay false, passing this row's content_id and
                    // audio_url to the host.
                    mAudioItemDelegateCallBack.startWithBinder(content.content_id, content.audio_url, autoPlay);


                }
            };
    }


    /**
     * Implemented by the host to start audio for a tapped row; it receives the content id, the
     * audio path and the autoPlay flag.
     */
    public interface AudioItemDelegateCallBack {
        void startWithBinder(int mCurrentContentId, String audioPath, boolean autoPlay);
    }

}
