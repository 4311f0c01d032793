/*
 * A video view that lays a bottom control bar (play/pause button, fullscreen button, seek bar,
 * current and total time labels) over the player it extends and keeps that bar in step with
 * playback. init inflates the bar hidden, and tryToPrepare fills in the duration and total time
 * and reveals it once the player is prepared. start and pause turn on and off a timer task that
 * every 33 ms sends the current position to the TIME_THREAD handler, which redraws the seek bar
 * and current-time label. Touches toggle the bar, and a delayed runnable fades it out 6 seconds
 * after start or show unless playback has completed. Playback and fullscreen events go to an
 * optional OnVideoEventCallback.
 */
package com.zalverio.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.zalverio.R;
import com.zalverio.listener.OnVideoEventCallback;

import java.util.Timer;
import java.util.TimerTask;

public class VerticalVideoLayout extends FullscreenVideoView implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    protected View                    v_root;
    protected SeekBar                 sb;
    protected ImageButton             iv_play;
    protected ImageView               iv_fullscreen;
    protected TextView                tv_total;
    protected TextView                tv_current;
    protected View.OnTouchListener    touchListener;
    protected OnVideoEventCallback    videoListener;
    protected UpdateTimerTask         updateTimerTask;
    /**
     * Total length in milliseconds, read in tryToPrepare; it is the seek bar's max and the bound
     * updateCounter compares positions against.
     */
    protected int                     mDuration;
    /**
     * Daemon timer (the true argument) shared by every UpdateTimerTask; stopCounter cancels only
     * the task, so the timer thread stays available for the next startCounter.
     */
    protected Timer                   mTimer     = new Timer(true);
    /**
     * Set on completion and cleared by start; while true, showControls schedules no fade and the
     * fade runnable does nothing, so the bar stays up at the end.
     */
    protected boolean                 hasCompleted;

    public VerticalVideoLayout(Context context) {
        super(context);
    }

    public VerticalVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    @SuppressLint("InflateParams")
    protected void init() {
        super.init();
        // Casts the view's context to Activity, so creating this view with any other Context
        // throws ClassCastException here.
        initialConfigOrientation = ((Activity) context).getRequestedOrientation();
        fullscreen = false;
        updateViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exomedia_controls_play_pause_btn:
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                break;
            // Only pauses and asks the listener to switch; this class never changes fullscreen
            // itself, so without a listener the button just pauses.
            case R.id.iv_view_vertical_video_controller_fullscreen:
                if (isPlaying()) {
                    pause();
                }
                if (videoListener != null) {
                    if (isFullscreen()) {
                        videoListener.onExitFullscreen();
                    } else {
                        videoListener.onToFullscreen();
                    }
                }
                break;
        }
    }

    public void setVideoListener(OnVideoEventCallback videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress ticks while dragging so the timer does not pull the thumb back to the
        // playing position.
        stopCounter();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is already in milliseconds because the max was set to mDuration; the counter
        // restarts only if playback is running, so a paused video stays still.
        seekTo(seekBar.getProgress());
        if (isPlaying()) {
            startCounter();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The bar toggles only on ACTION_DOWN, once per gesture; the event is then offered to
        // touchListener with this view as source, and the touch counts as consumed only if that
        // listener returns true.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (v_root != null) {
                if (v_root.getVisibility() == VISIBLE) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        }
        return touchListener != null && touchListener.onTouch(this, motionEvent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        stopCounter();
        // mDuration falls in updateCounter's end branch, pinning the thumb to max and copying the
        // total-time text into the current label.
        updateCounter(mDuration);
        updateControls();
        // Must be set before showControls so that call skips scheduling the auto-hide.
        hasCompleted = true;
        showControls();
        if (videoListener != null) {
            videoListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = super.onError(mp, what, extra);
        stopCounter();
        updateControls();
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getCurrentState() == State.END) {
            stopCounter();
        }
        updateControls();
    }

    private void updateViews() {
        // Inflated without attaching, then added with full-width, wrap-height params aligned to
        // the parent's bottom so the bar sits under the video.
        v_root = LayoutInflater.from(context).inflate(R.layout.view_vertical_video_controller, this, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(v_root, lp);

        sb = (SeekBar) v_root.findViewById(R.id.sb_view_vertical_video_controller);
        iv_play = (ImageButton) v_root.findViewById(R.id.exomedia_controls_play_pause_btn);
        iv_fullscreen = (ImageView) v_root.findViewById(R.id.iv_view_vertical_video_controller_fullscreen);
        tv_total = (TextView) v_root.findViewById(R.id.exomedia_controls_end_time);
        tv_current = (TextView) v_root.findViewById(R.id.exomedia_controls_current_time);

        super.setOnTouchListener(this);
        iv_play.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        sb.setOnSeekBarChangeListener(this);

        // Starts hidden; tryToPrepare makes it visible once the player reports PREPARED or
        // STARTED.
        v_root.setVisibility(INVISIBLE);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    protected void tryToPrepare() {
        super.tryToPrepare();
        // super.tryToPrepare may not finish preparing yet, so the labels are filled only when the
        // state shows the player is ready.
        if (getCurrentState() == State.PREPARED || getCurrentState() == State.STARTED) {
            // prepared
            if (videoListener != null) {
                videoListener.onPrepared();
            }
            mDuration = getDuration();
            if (mDuration > 0) {
                sb.setMax(mDuration);
                sb.setProgress(0);
                // Example: 3,725,000 ms is 3725 s, giving second 5, minute 62 % 60 = 2 and hour 1,
                // shown as "1:02:05"; hour wraps at 24 because of the % 24.
                int secondsTime = (int) (mDuration / 1000.0);
                long second = secondsTime % 60;
                long minute = secondsTime / 60 % 60;
                long hour = secondsTime / 3600 % 24;
                if (hour > 0) {
                    // The initial current-time text uses the same field count as the total label
                    // chosen here.
                    tv_current.setText("00:00:00");
                    tv_total.setText(String.format("%d:%02d:%02d", hour, minute, second));
                } else {
                    tv_current.setText("00:00");
                    tv_total.setText(String.format("%02d:%02d", minute, second));
                }
            }
            v_root.setVisibility(VISIBLE);
        }
    }

    protected void updateControls() {
        // Shows the pause icon only in STARTED; every other state, including PREPARED and after
        // completion, shows play.
        if (getCurrentState() == State.STARTED) {
            iv_play.setImageResource(R.drawable.ic_video_pause);
        } else {
            iv_play.setImageResource(R.drawable.ic_video_play);
        }
    }

    /**
     * Enables or disables the play, seek and fullscreen controls together.
     */
    public void setPlayButtonEnabled (boolean enabled) {
        iv_play.setEnabled(enabled);
        sb.setEnabled(enabled);
        iv_fullscreen.setEnabled(enabled);
    }

    @Override
    public void start() throws IllegalStateException {
        // Ignored while already playing, so repeated taps do not restart the counter or resend
        // onStarted.
        if (!isPlaying()) {
            super.start();
            hasCompleted = false;
            startCounter();
            updateControls();
            if (videoListener != null) {
                videoListener.onStarted();
            }
            // Queues the fade-out runnable 6000 ms later on the main-thread handler.
            TIME_THREAD.postDelayed(hiddenControllerRunnable, 6000);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        // Ticks stop before the player pauses; the bar is then shown, which also queues a fresh
        // fade unless completed.
        if (isPlaying()) {
            stopCounter();
            super.pause();
            showControls();
            updateControls();
            if (videoListener != null) {
                videoListener.onPaused();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        stopCounter();
        updateControls();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        stopCounter();
        updateControls();
    }

    public void hideControls() {
        if (v_root != null) {
            v_root.setVisibility(INVISIBLE);
        }
    }

    public void showControls() {
        if (v_root != null) {
            v_root.setVisibility(VISIBLE);
            if (!hasCompleted) {
                TIME_THREAD.postDelayed(hiddenControllerRunnable, 6000);
            }
        }
    }

    protected void startCounter() {
        // A cancelled TimerTask cannot be rescheduled, so any running task is cancelled first and
        // a new one is made, leaving at most one ticking task; the first tick is immediate and
        // then every 33 ms, about 30 updates a second.
        stopCounter();
        updateTimerTask = new UpdateTimerTask();
        mTimer.schedule(updateTimerTask, 0, 33);
    }

    protected void stopCounter() {
        if (updateTimerTask != null) {
            updateTimerTask.cancel();
        }
    }

    @SuppressLint("DefaultLocale")
    protected void updateCounter(int current) {
        // Positions inside [0, mDuration) update thumb and label, for example 65,400 ms is 65 s
        // and shows "01:05"; positions at or past mDuration pin to the end; negative positions
        // change nothing. With mDuration 0, position 0 takes the end branch.
        if (current >= 0 && current < mDuration) {
            sb.setMax(mDuration);
            sb.setProgress(current);
            int secondsTime = (int) (current / 1000.0);
            long second = secondsTime % 60;
            long minute = secondsTime / 60 % 60;
            long hour = secondsTime / 3600 % 24;
            if (hour > 0) {
                tv_current.setText(String.format("%d:%02d:%02d", hour, minute, second));
            } else {
                tv_current.setText(String.format("%02d:%02d", minute, second));
            }
        } else if (current >= mDuration) {
            sb.setMax(mDuration);
            sb.setProgress(sb.getMax());
            tv_current.setText(tv_total.getText());
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler        TIME_THREAD         = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopCounter();
                    break;
                case 1:
                    int current = msg.arg1;
                    updateCounter(current);
                    break;
            }
        }
    };

    /**
     * Fades the bar's alpha from 1 to 0 over 500 ms, then hides it and restores alpha 1 so the
     * next showControls appears fully opaque; each stage checks hasCompleted so a finished video
     * keeps its bar.
     */
    protected Runnable       hiddenControllerRunnable        = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator   = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (!hasCompleted) {
                        v_root.setAlpha((float) animator.getAnimatedValue());
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!hasCompleted) {
                        hideControls();
                        v_root.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (!hasCompleted) {
                animator.start();
            }
        }
    };

    /**
     * Runs on the Timer thread and reads state and position there, leaving all view changes to
     * TIME_THREAD through a what 1 message.
     */
    protected class UpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentState == State.PREPARED || currentState == State.STARTED) {
                //正在播放, 就发送一个更新进度的消息
                Message message = TIME_THREAD.obtainMessage(1, getCurrentPosition(), 0);
                TIME_THREAD.sendMessage(message);
            }
        }
    }
}
