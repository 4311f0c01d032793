/*
 * A compound view that shows one audio clip's play image, status icon, remaining time and progress
 * bar, and tracks a small playback state. singlePrepardMediaManagerToPlay gives a shared
 * MediaManager a listener built from this view, then pauses, resumes or starts playback depending
 * on the view's own state. The on... methods move the view between states: each sets state and
 * mIsPlay and swaps icons, animation and visibility. setTime should be called first, because the
 * countdown text and the progress maximum are both computed from the stored duration.
 */
package com.zalverio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.audioplay.SimpleOnMediaManagerPlayListenerImp;

import zalverio.com.utilscollection.time.TimeUtil;
import zalverio.com.widget.R;

/**
 * 音频播放 view, 如果要同步播放, 用此View 更方便
 *
 * @see MediaManager 多个 AudioPlayerView 共用同一个单例,可以同时切换状态
 * @see #singlePrepardMediaManagerToPlay(MediaManager, String)
 */
public class AudioPlayerView extends LinearLayout {
    /**
     * 是否正在播放
     */
    private boolean mIsPlay       = false;
    /**
     * 是否更新时间   默认true
     */
    private boolean isUpdataTime  = true;
    /**
     * 是否更新进度   默认true
     */
    private boolean isUpdataProgress  = true;
    /**
     * 没有任何播放状态的标志
     */
    private static final int STATE_NO       = 0;
    /**
     * onPrepardStart, onPreparedEnd, onMusicStart, onPlayProgressUpdate and onMusicPaused set
     * these in turn; onMusicStop and onCompletion return to STATE_NO.
     */
    private static final int STATE_PRE      = 1;
    private static final int STATE_PRE_END  = 2;
    private static final int STATE_START    = 3;
    private static final int STATE_PROGRESS = 4;
    private static final int STATE_PAUSE    = 5;

    /**
     * 当前播放的状态,默认是0
     */
    private int state = STATE_NO;
    /**
     * 音频播放时间
     */
    private long     duration;
    /**
     * 中间播放图并，内部自带播放状态
     */
    private ImageView                    palyImg;
    /**
     * Small status icon: audio_play while starting or progressing, audio_timeout when paused or
     * reset.
     */
    private ImageView                    playStatus;
    /**
     * 播放时间
     */
    private TextView                     play_time;
    /**
     * 音频数据加载动画
     */
    private AVLoadingIndicatorView       loadProgressbar;
    /**
     * Its max is reset to the duration on every progress update.
     */
    private ProgressBar                  mProgressBar;
    private View                         rootView;
    private Activity                     mContext;
    
    public AudioPlayerView(Context context) {
        super(context);
        init(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast means the view must be created with an Activity context; any other Context type
        // throws ClassCastException here.
        mContext = (Activity) context;
        View containView = LayoutInflater.from(context)
                .inflate(R.layout.view_audio_play, null);
        rootView = containView.findViewById(R.id.root_view);
        mProgressBar = (ProgressBar) containView.findViewById(R.id.audio_update_dialog);
        loadProgressbar = (AVLoadingIndicatorView) containView.findViewById(R.id.load_progressbar);
        palyImg = (ImageView) containView.findViewById(R.id.paly_img);
        playStatus = (ImageView) containView.findViewById(R.id.play_status);
        play_time = (TextView) containView.findViewById(R.id.paly_time);
        // Inflating with a null parent drops the layout root's layout_ attributes, so addView
        // gives it this LinearLayout's default parameters.
        addView(containView);
    }

    /*
     * 此View 的 播放方法    
     * 因为可能有多个 AudioPlayerView, 但是 MediaManager 是单例
     * 当前的播放方法 可以防止 出现多个被认为是同步的 AudioPlayerView 的播放异常  
     * */
    public void singlePrepardMediaManagerToPlay(MediaManager mManager, String path) {
        // The listener is replaced on every call, so the shared manager reports to whichever view
        // called last.
        mManager.setmOnMediaManagerPlayListener(new SimpleOnMediaManagerPlayListenerImp(this));
        // Only this view's state decides the action: STATE_PROGRESS pauses, STATE_PAUSE resumes,
        // and every other state, including STATE_START before the first progress tick, calls
        // playSound(path).
        switch (getState()) {
            case STATE_PROGRESS:
                mManager.pause();
                break;
            case STATE_PAUSE:
                mManager.resume();
                break;
            default:
                mManager.playSound(path);
                break;
        }

    }

    /*
     * 当播放停止
    * */
    public void onMusicStop() {
        state = STATE_NO;
        mIsPlay = false;
        resetView();
    }
    /**
     * Pausing leaves the progress bar and time text where they are; only the two images change.
     */
    public void onMusicPaused() {
        state = STATE_PAUSE;
        mIsPlay = false;
        palyImg.setImageResource(R.mipmap.audio_3);
        playStatus.setImageResource(R.mipmap.audio_timeout);
    }
    public void onCompletion() {
        state = STATE_NO;
        mIsPlay = false;
        resetView();
    }
    /**
     * Returns to the idle look: progress 0, the full duration as time text, loader hidden and the
     * still image shown.
     */
    private void resetView(){
        playStatus.setImageResource(R.mipmap.audio_timeout);
        palyImg.setImageResource(R.mipmap.audio_3);
        mProgressBar.setProgress(0);
        play_time.setText(TimeUtil.getMyFormatTime2(duration));
        loadProgressbar.setVisibility(GONE);
        palyImg.setVisibility(VISIBLE);
    }
    /**
     * cu_time is the playback position in the same units as duration. Example: duration 10000 and
     * cu_time 9600 give 400, under 500, so the bar is filled; cu_time 10200 gives a negative
     * remainder, shown as 0.
     */
    public void onPlayProgressUpdate(int cu_time, int jindu) {
        state = STATE_PROGRESS;
        if (isUpdataTime){
            int time = (int) (duration - cu_time);
            time = time > 0 ? time : 0;
            play_time.setText(TimeUtil.getMyFormatTime2(time));
        }
        if (isUpdataProgress){
            mProgressBar.setMax((int)duration);
            // Within 500 of the end the bar snaps to full, so a last update that lands just short
            // still shows a finished bar.
            if ((duration - cu_time) < 500){
                mProgressBar.setProgress((int)duration);
            }else {
                mProgressBar.setProgress(cu_time);
            }
        }
        loadProgressbar.setVisibility(GONE);
        palyImg.setVisibility(VISIBLE);
        playStatus.setImageResource(R.mipmap.audio_play);
        // The animation drawable is set and restarted on every update, not only on the first one.
        palyImg.setImageResource(R.drawable.animation_audio_play);
        ((AnimationDrawable) palyImg.getDrawable()).start();
    }

    public void onMusicStart() {
        state = STATE_START;
        mIsPlay = true;
        playStatus.setImageResource(R.mipmap.audio_play);
        palyImg.setImageResource(R.drawable.animation_audio_play);
        ((AnimationDrawable) palyImg.getDrawable()).start();
    }

    public void onPreparedEnd() {
        state = STATE_PRE_END;
        mIsPlay = false;
        loadProgressbar.setVisibility(GONE);
        palyImg.setVisibility(VISIBLE);
    }

    /**
     * The loading indicator takes the play image's place until onPreparedEnd or a progress update
     * swaps them back.
     */
    public void onPrepardStart() {
        state = STATE_PRE;
        mIsPlay = false;
        loadProgressbar.setVisibility(VISIBLE);
        palyImg.setVisibility(GONE);
    }
    /**
     * 是否正在播放
     *
     * @return true false
     */
    public boolean ismIsPlay() {
        return mIsPlay;
    }

    public int getState() {
        return state;
    }

    /**
     * 设置播放时间
     *
     * @param time 播放时间
     */
    public void setTime(final long time) {
        // The duration is stored at once for the countdown and progress math, while the text
        // change is posted to the view's queue so it runs on the UI thread.
        this.duration = time;
        play_time.post(new Runnable() {
            @Override
            public void run() {
                if (play_time == null) {
                    return;
                }
                play_time.setText(TimeUtil.getMyFormatTime2(time));
            }
        });
    }

    /**
     * 是否显示播放状态图标
     *
     * @param visibility 0 或 8
     */
    public void setPlayStatusVisibility(int visibility) {
        playStatus.setVisibility(visibility);
    }
    public ProgressBar getProgressbar() {
        return mProgressBar;
    }
    public AVLoadingIndicatorView getLoadProgressbar() {
        return loadProgressbar;
    }
    /**
     * Changes only the loading indicator's color; the other views keep theirs.
     */
    public void setLoadProgressbarColor(int color) {
        if (loadProgressbar != null) {
            loadProgressbar.setIndicatorColor(color);
        }
    }
    /**
     * 是否 展示进度
     *
     * @param updataProgress
     */
    public void setIsUpdataProgress(boolean updataProgress) {
        isUpdataProgress = updataProgress;
    }
    /**
     * 是否 展示时间
     *
     * @param updataTime true false
     */
    public void setIsUpdataTime(boolean updataTime) {
        isUpdataTime = updataTime;
    }

    /**
     * 统一 显示所有View  对应的是 hindEmptyStatusView 同时显示出来的
     */
    public void showAllView() {
        // Shows the loader as well as the time and play image; playStatus and the progress bar are
        // not touched here or in hindEmptyStatusView.
        if (loadProgressbar != null) {
            loadProgressbar.setVisibility(VISIBLE);
        }
        if (play_time != null) {
            play_time.setVisibility(VISIBLE);
        }
        if (palyImg != null) {
            palyImg.setVisibility(VISIBLE);
        }
    }
    /**
     * 隐藏所有View
     */
    public void hindEmptyStatusView() {
        if (loadProgressbar != null) {
            loadProgressbar.setVisibility(GONE);
        }
        if (play_time != null) {
            play_time.setVisibility(GONE);
        }
        if (palyImg != null) {
            palyImg.setVisibility(GONE);
        }
    }

}
