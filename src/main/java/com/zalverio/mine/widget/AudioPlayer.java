/*
 * Wraps one MediaPlayer for a single audio path and keeps its own STATUS next to it, so play,
 * pause, stop, reset and release choose their action from that status rather than by asking the
 * player. A play icon and a progress view, either a SeekBar or a CircleSeekBar, reflect the
 * status: updatePlayPauseIcon swaps the icon, and while audio plays a daemon Timer runs a task
 * every 33 ms that posts messages to a Handler, which moves the progress view on the thread that
 * created the handler. Preparation is asynchronous, so a new player passes through PREPARING and
 * reaches PREPARED only in its prepared callback, which can start playback at once. MediaPlayer's
 * completion and error callbacks land here and move the status to COMPLETED or back to IDLE.
 */
package com.zalverio.mine.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.CircleSeekBar;

import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Set only by this class, right after each matching player call; IDLE covers both a reset
     * player and no player at all, since release nulls the player and also sets IDLE.
     */
    public enum STATUS {
        /**
         * 空闲
         */
        IDLE,
        /**
         * 正在加载
         */
        PREPARING,
        /**
         * 准备完毕
         */
        PREPARED,
        /**
         * 播放中
         */
        STARTED,
        /**
         * 暂停
         */
        PAUSED,
        /**
         * 停止
         */
        STOPPED,
        /**
         * 播放完毕
         */
        COMPLETED
    }

    /**
     * Public and set to null by release, so outside code that reads it has to check for null.
     */
    public MediaPlayer player;
    private ImageView iv_play;
    private View progressView;
    /**
     * Read on the timer thread as well as the main thread; the timer task stops itself when it
     * sees IDLE, PREPARING or COMPLETED here.
     */
    private STATUS mCurrentStatus = STATUS.IDLE;
    /**
     * The task now scheduled, or the last one cancelled; a TimerTask cannot be scheduled twice, so
     * initTimer builds a fresh one each time.
     */
    private PlayerTimerTask mTimerTask;
    /**
     * A daemon Timer, so its thread does not keep the process alive; each initTimer schedules a
     * new task on it.
     */
    private Timer mTimer = new Timer(true);
    private OnPlayPauseClickListener mPlayListener;
    private MediaPlayer.OnCompletionListener listener;
    private String mCurrentPath;
    private TextView tv_duration;//设置时间间隔的View
    /**
     * When true, the end of a track resets and releases the player, so the next play has to
     * prepare a new one from mCurrentPath.
     */
    private boolean mShouldReleaseOnCompletion;

    /**
     * Message 0 moves the progress view to the position as a percentage of the duration, and
     * message 1 cancels the timer task.
     */
    @SuppressLint("HandlerLeak")
    private Handler handleProgress = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The status can change between the task posting the message and the message
                    // running, so it is checked again before the player is touched.
                    if (player == null || mCurrentStatus == STATUS.IDLE || mCurrentStatus == STATUS.PREPARING || mCurrentStatus == STATUS.COMPLETED) {
                        cancelTimer();
                        return;
                    }
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    // Example: 30000 ms into a 120000 ms track gives 30000 * 100.0 / 120000 = 25.
                    // getDuration gives -1 when no duration is known, so a duration of 0 or less
                    // stops the updates instead of dividing by it.
                    if (duration > 0) {
                        if (progressView instanceof SeekBar) {
                            ((SeekBar) progressView).setProgress((int) (position * 100.0 / duration));
                        } else if (progressView instanceof CircleSeekBar) {
                            ((CircleSeekBar) progressView).setCurProcess((int) (position * 100.0 / duration));
                        }
                    } else {
                        cancelTimer();
                        return;
                    }
                    break;
                case 1:
                    cancelTimer();
                    break;
            }
        }
    };

    /**
     * Only wires the views; no MediaPlayer is made here, so the status stays IDLE until prepare or
     * play runs. iv_play gets its click handler only when shouldVisibility is true, and otherwise
     * the caller has to drive play and pause.
     */
    public AudioPlayer(final View progressView, TextView tv_duration, ImageView iv_play, boolean shouldVisibility, boolean shouldReleaseOnCompletion, OnPlayPauseClickListener playListener, MediaPlayer.OnCompletionListener completionListener, String path) {
        this.progressView = progressView;
        // Only a SeekBar gets drag handling; a CircleSeekBar is only drawn to.
        if (progressView instanceof SeekBar) {
            ((SeekBar) progressView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Example: progress 25 on a 120000 ms track gives 25 * 120000 / 100 = 30000
                    // ms. The long cast keeps progress times duration from overflowing int on long
                    // tracks.
                    if (player != null) {
                        // 进度条为百分比，换算成毫秒
                        player.seekTo((int) ((long) seekBar.getProgress() * player.getDuration() / 100));
                    }
                    // A new task starts even while paused, because the timer task stops itself
                    // only in IDLE, PREPARING or COMPLETED.
                    cancelTimer();
                    initTimer();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }
            });
        }

        this.iv_play = iv_play;
        this.mPlayListener = playListener;
        if (shouldVisibility) {
            this.iv_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same choices as play(false), except that a click while STARTED pauses
                    // instead of seeking back to the start.
                    AudioPlayer.STATUS cur = getCurrentStatus();
                    switch (cur) {
                        case PAUSED:
                        case PREPARED:
                        case COMPLETED:
                            play(false);
                            break;
                        case STARTED:
                            pause();
                            break;
                        // IDLE and STOPPED both need a fresh player, which prepare(true, true)
                        // builds and starts once it is ready.
                        case IDLE:
                            prepare(true, true);
                            break;
                        case STOPPED:
                            prepare(true, true);
                            break;
                        case PREPARING:
                            ToastUtils.shortToast(R.string.is_loading);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        this.listener = completionListener;
        mCurrentPath = path;
        this.tv_duration = tv_duration;
        mShouldReleaseOnCompletion = shouldReleaseOnCompletion;
    }

    /**
     * For the oldest detail screen, which listens to its play icon and SeekBar itself and shows the
     * current time; the end time shows the duration. The player is built at once, so the caller
     * can ask it whether it plays.
     */
    public AudioPlayer(SeekBar seekBar, TextView tv_current_time, TextView tv_end_time, ImageView iv_play, String path) {
        // Passes false for shouldVisibility and shouldReleaseOnCompletion and null for both
        // listeners, so iv_play gets no click handler and the player is kept after the track ends.
        this(seekBar, tv_end_time, iv_play, false, false, null, null, path);
        // shouldAutoPlay is false, so the player waits at PREPARED until play is called.
        prepare(true, false);
    }

    public STATUS getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * When shouldAutoPlay is true on a ready player, that player is dropped and a new one is
     * prepared that starts when it is ready. When it is false, the existing player starts and the
     * progress timer runs. A call while STARTED seeks to 0, so playing again restarts the track.
     */
    public void play(boolean shouldAutoPlay) {
        switch (mCurrentStatus) {
            case PAUSED:
            case PREPARED:
            case COMPLETED:
                if (null != player) {
                    if (shouldAutoPlay) {
                        prepare(true, true);
                    } else {
                        if (null != mPlayListener) {
                            mPlayListener.beforePlay(null);
                        }
                        // PAUSED resumes from the current position, and COMPLETED starts the track
                        // again from the beginning.
                        player.start();
                        mCurrentStatus = STATUS.STARTED;
                        initTimer();
                        updatePlayPauseIcon(true);
                        if (null != mPlayListener) {
                            mPlayListener.afterPlay(null);
                        }
                    }
                }
                break;
            case STARTED:
                seekTo(0);
                break;
            case IDLE:
                prepare(true, true);
                break;
            case STOPPED:
                prepare(true, true);
                break;
            case PREPARING:
                ToastUtils.shortToast(R.string.is_loading);
                break;
            default:
                break;
        }
    }

    public void play() {
        play(false);
    }

    /**
     * The timer is not cancelled here: the running task sees a null player on its next tick and
     * posts message 1, which cancels it. A second call does nothing, since player is already null.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            mCurrentStatus = STATUS.IDLE;
            updatePlayPauseIcon(true);
        }
    }

    /**
     * Only release sets player to null, and it also sets IDLE, so the player is present whenever
     * this reaches getDuration; the value is in milliseconds.
     */
    public int getDuration() {
        return mCurrentStatus == STATUS.IDLE || mCurrentStatus == STATUS.PREPARING ? 0 : player.getDuration();
    }

    public void seekTo(int position) {
        if (null != player) {
            player.seekTo(position);
        }
    }

    /**
     * Cancels only the task; the Timer and its thread stay for the next initTimer.
     */
    public void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    private void initTimer() {
        if (mTimerTask != null) {
            cancelTimer();
        }
        mTimerTask = new PlayerTimerTask();
        // Delay 0 and a period of 33 ms, so the first update comes at once and about 30 follow
        // each second.
        mTimer.schedule(mTimerTask, 0, 33);
    }

    public void pause() {
        switch (mCurrentStatus) {
            case STARTED:
                if (null != player) {
                    if (null != mPlayListener) {
                        mPlayListener.beforePause(null);
                    }
                    player.pause();
                    mCurrentStatus = STATUS.PAUSED;
                    cancelTimer();
                    // false leaves a SeekBar at its paused position, while a CircleSeekBar is set
                    // to 0 either way.
                    updatePlayPauseIcon(false);
                    if (null != mPlayListener) {
                        mPlayListener.afterPause(null);
                    }
                }
                break;
            case PREPARING:
                ToastUtils.shortToast(R.string.is_loading);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the timer thread, so it never touches views and only posts message 0 or 1 to the
     * handler.
     */
    private class PlayerTimerTask extends TimerTask {
        @Override
        public void run() {


            if (player == null || mCurrentStatus == STATUS.IDLE || mCurrentStatus == STATUS.PREPARING || mCurrentStatus == STATUS.COMPLETED) {
                handleProgress.sendEmptyMessage(1);
                return;
            }

            if (null != progressView) {
                if (progressView instanceof SeekBar) {
                    // While the user holds the SeekBar nothing is posted, so a drag is not pulled
                    // back to the playing position.
                    if (!progressView.isPressed()) {
                        handleProgress.sendEmptyMessage(0);
                    }
                } else if (progressView instanceof CircleSeekBar) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Any status but STARTED shows the play icon, and STARTED shows the pause icon. shouldSeekTo
     * only decides whether a SeekBar goes back to 0, since a CircleSeekBar goes to 0 on every
     * non-STARTED call. With a progress view of any other type, nothing changes.
     */
    private void updatePlayPauseIcon(boolean shouldSeekTo) {
        if (mCurrentStatus != STATUS.STARTED) {
            if (progressView instanceof SeekBar) {
                if (shouldSeekTo) {
                    ((SeekBar) progressView).setProgress(0);
                }
                Drawable drawable = iv_play.getDrawable();
                // The animated icon is stopped before it is replaced.
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                iv_play.setImageResource(R.drawable.ic_audio_detail_3);
            } else if (progressView instanceof CircleSeekBar) {
                ((CircleSeekBar) progressView).setCurProcess(0);
                iv_play.setImageResource(R.drawable.ic_course_audio_article_play);
            }
        } else {
            if (progressView instanceof SeekBar) {
                // This resource has to load as an AnimationDrawable, because the next line casts
                // to it.
                iv_play.setImageResource(R.drawable.ic_audio_detail);
                ((AnimationDrawable) iv_play.getDrawable()).start();
            } else if (progressView instanceof CircleSeekBar) {
                iv_play.setImageResource(R.drawable.ic_course_audio_article_pause);
            }
        }
    }

    /**
     * Does nothing when newPlayer is false. Otherwise any old player is reset and released first,
     * so only one MediaPlayer is held at a time.
     */
    public void prepare(final boolean newPlayer, final boolean shouldAutoPlay) {
        if (newPlayer) {
            try {
                if (player != null) {
                    reset();
                    release();
                }
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);

                player.setDataSource(mCurrentPath);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Example: 125400 ms / 1000 gives 125 seconds, shown as "02:05"; a track
                        // of 100 minutes or more shows three minute digits, because %02d only
                        // pads.
                        int durationMS = player.getDuration() / 1000;
                        String minString = String.format(Locale.getDefault(), "%02d", durationMS / 60);
                        String secString = String.format(Locale.getDefault(), "%02d", durationMS % 60);
                        String dur = minString + ":" + secString;
                        if (null != tv_duration) {
                            tv_duration.setText(dur);
                        }
                        mCurrentStatus = STATUS.PREPARED;
                        // Reads the shouldAutoPlay value of the prepare call that made this
                        // listener.
                        if (shouldAutoPlay) {
                            play(false);
                        }
                    }
                });
                // Set before prepareAsync so that a click during loading shows the loading toast.
                // An exception thrown above skips this line; it is printed and not rethrown.
                mCurrentStatus = STATUS.PREPARING;
                player.prepareAsync();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops without releasing, and a STOPPED player is prepared anew on the next play or click.
     */
    public void stop() {
        switch (mCurrentStatus) {
            case PAUSED:
            case PREPARED:
            case COMPLETED:
            case STARTED:
                if (null != player) {
                    player.stop();
                    mCurrentStatus = STATUS.STOPPED;
                    cancelTimer();
                    updatePlayPauseIcon(true);
                }
                break;
            case PREPARING:
                ToastUtils.shortToast(R.string.is_loading);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the status is already IDLE. The player object is kept, so release is still
     * needed to free it.
     */
    public void reset() {
        if (mCurrentStatus != STATUS.IDLE) {
            cancelTimer();
            if (null != player) {
                player.reset();
                mCurrentStatus = STATUS.IDLE;
                updatePlayPauseIcon(true);
            }
        }
    }

    /** Back to idle on another track: the next play prepares it. */
    public void reset(String path) {
        mCurrentPath = path;
        reset();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The status is set before the listener runs, so the listener sees COMPLETED, and the
        // player is still live during that call. The timer task stops itself on its next tick.
        mCurrentStatus = STATUS.COMPLETED;
        updatePlayPauseIcon(true);
        if (listener != null) {
            listener.onCompletion(mp);
        }
        if (mShouldReleaseOnCompletion) {
            reset();
            release();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Returning true means MediaPlayer will not also call onCompletion after an error. The player
     * is reset to idle, so the next play prepares it again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reset();
        //返回 true 表示错误已处理
        return true;
    }

    /**
     * Each call in this class passes null as the view. The hooks run around start and pause only,
     * not around stop, reset or completion.
     */
    interface OnPlayPauseClickListener {
        void beforePlay(View view);

        void afterPlay(View view);

        void beforePause(View view);

        void afterPause(View view);
    }
}
