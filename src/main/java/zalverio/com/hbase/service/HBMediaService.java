/*
 * Runs one MediaPlayer in a bound Service that clients drive through HBMediaBinder. A start
 * request for a new path or content id resets the player, loads the source and prepares it
 * asynchronously, and onPrepared then starts playback. A repeated request for the item already
 * loaded toggles pause and resume instead. Playback fields are static and shared with the binder,
 * every transition is reported to the registered callbacks, and a timer reports progress every 500
 * ms while playing. Audio focus is requested on each start request and given up on pause,
 * completion, stop and release.
 */
package zalverio.com.hbase.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.zalverio.widget.audioplay.AudioFocusHelper;
import com.socks.library.KLog;

import zalverio.com.utilscollection.UtilsCollection;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MediaPlayer 后台服务，用于音/视频的播放
 */
public class HBMediaService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, AudioFocusHelper.MusicFocusable {

    private static final String TAG = "HBMediaService";

    /**
     * Static, so the player, state and current item survive across service instances and the
     * binder reads them directly; each transition sets mCurrentState next to the MediaPlayer call
     * that causes it, using the State constants.
     */
    private static MediaPlayer mPlayer;
    private static int mCurrentState;
    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Non-daemon timer whose single background thread runs every progress task; onDestroy cancels
     * it.
     */
    private Timer mTimer = new Timer(false);
    private TimerTask mTimerTask;

    /**
     * Ducked level applied to both channels when focus is lost but ducking is allowed, against 1.0
     * for normal playback.
     */
    private static final float DUCK_VOLUME = .1f;

    private static String mCurrentPath;
    private static int mCurrentContentId;
    /**
     * Content id that was current before the last switch, passed to onReset so callbacks learn
     * which item was dropped.
     */
    private static int mLastContentId;

    private HBMediaBinder binder;
    /**
     * True after the player has been released; resetLastAudio checks it and builds a new player
     * before loading the next source.
     */
    private boolean isRelease;
    private boolean isLoopSingle = true;//默认循环单曲播放
    /**
     * Copy-on-write list, so the timer thread can iterate while other threads add or remove
     * callbacks; adding the same callback twice makes it receive every event twice.
     */
    private CopyOnWriteArrayList<OnMediaStateChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    /**
     * Registers this service as the completion, error, seek and prepared listener and creates a
     * new AudioFocusHelper. It runs again whenever a released player is rebuilt, so each rebuild
     * also replaces the focus helper.
     */
    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnPreparedListener(this);

        mCurrentState = HBMediaService.State.IDLE;

        mAudioFocusHelper = new AudioFocusHelper(UtilsCollection.core, this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Created on first bind and reused, so every bound client shares one binder and the same
        // playback.
        if (binder == null) {
            binder = new HBMediaBinder();
        }
        return binder;
    }

    public class HBMediaBinder extends Binder {

        /**
         * Switches to the item when the path or id differs from the current one; for the same item
         * it acts as a play/pause toggle, as described at startAudio.
         */
        public void start(int contentId, String path) {
            startAudio(path, contentId);
        }

        public void seekTo(int msec) {
            // Negative positions are ignored; zero or more go straight to the player.
            if (msec >= 0) {
                mPlayer.seekTo(msec);
            }
        }

        public void release() {
            releaseCurrentAudio();
        }

        public void setLoopSingle(boolean loop) {
            // The flag is kept even while released, because resetToPlay applies isLoopSingle to
            // every newly loaded source.
            isLoopSingle = loop;
            if (!isRelease)
                mPlayer.setLooping(loop);
        }

        public boolean isStarting(int contentId, String path) {
            // Compares the full path, including any query part, unlike startAudio, which compares
            // paths with the query stripped.
            return !TextUtils.isEmpty(HBMediaService.mCurrentPath) && HBMediaService.mCurrentPath.equals(path)
                    && HBMediaService.mCurrentContentId == contentId
                    && HBMediaService.mCurrentState == HBMediaService.State.STARTED;
        }

        public int getState() {
            return mCurrentState;
        }

        /**
         * 回调接口回来的contentId，用于区分当前回调接口的相对对象
         */
        public int getCurrentContentId() {
            return mCurrentContentId;
        }

        public String getCurrentPath() {
            return mCurrentPath;
        }

        /**
         * 获得当前位置
         */
        public int getCurrentPosition() {
            // Returns 0 while nothing is prepared, without asking the player.
            return (mCurrentState == State.IDLE || mCurrentState == State.PREPARING) ? 0 :
                    mPlayer.getCurrentPosition();
        }

        /**
         * 获得播放时长
         */
        public int getDuration() {
            return (mCurrentState == State.IDLE || mCurrentState == State.PREPARING) ? 0 :
                    mPlayer.getDuration();
        }

        /**
         * 清除回调
         */
        public void releaseCallBack() {
            clearCallback();
        }

        /**
         * 设置回调
         */
        public void setListener(OnMediaStateChangedCallback callback) {
            setCallback(callback);
        }

        /**
         * 移除回调
         */
        public void removeListener(OnMediaStateChangedCallback callback) {
            removeCallback(callback);
        }
    }

    /**
     * Appends the listener, even if it is already registered; removeCallback drops one occurrence.
     */
    public void setCallback(OnMediaStateChangedCallback listener) {
        callbacks.add(listener);
    }

    public void removeCallback(OnMediaStateChangedCallback listener) {
        callbacks.remove(listener);
    }

    public void clearCallback() {
        callbacks.clear();
    }

    @Override
    public void onDestroy() {
        // Stops the progress thread, releases the player unless already released, gives up focus
        // and drops every callback before the base teardown.
        mTimer.cancel();
        mTimer = null;
        if (mPlayer != null && !isRelease) {
            mPlayer.release();
            isRelease = true;
            HBMediaService.mCurrentState = State.IDLE;
        }
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.giveUpAudioFocus();
        }
        clearCallback();
        super.onDestroy();
    }

    /**
     * 本地音频或者数字资源
     */
    private void startAudio(String audioPath, int contentId) {

        if (TextUtils.isEmpty(audioPath)) return;

        //去掉url的请求参数
        String cleanNewAudioPath = audioPath.substring(0, audioPath.lastIndexOf("?") == -1 ? audioPath.length() : audioPath.lastIndexOf("?"));
        // Strips everything from the last "?" onward, e.g. "a.mp3?t=1" becomes "a.mp3", so the
        // same file with different query parameters counts as one source. A null current path
        // yields "", and onCompletion clears the path, so replaying a finished item takes the
        // switch branch and reloads it.
        String cleanCurrentAudioPath = TextUtils.isEmpty(mCurrentPath) ? "" : mCurrentPath.substring(0, mCurrentPath.lastIndexOf("?") == -1 ? mCurrentPath.length() : mCurrentPath.lastIndexOf("?"));

        if (TextUtils.isEmpty(cleanNewAudioPath)) {
            return;
        }

        // Focus is requested before any branch, even when the request only pauses;
        // pauseCurrentAudio then gives it up again.
        mAudioFocusHelper.tryToGetAudioFocus();

        // While IDLE or PREPARING, any request is treated as a switch, even for the current item.
        if (mCurrentState == State.IDLE || mCurrentState == State.PREPARING) {
            //空闲或者准备中，切换资源
            updateNewIdAndUrl(audioPath, contentId);
            // The id and path must be stored first, because resetToPlay loads from the static
            // mCurrentPath, not from its argument.
            resetToPlay(audioPath, contentId, mLastContentId);
        } else if (!cleanNewAudioPath.equals(cleanCurrentAudioPath) || contentId != HBMediaService.mCurrentContentId) {
            //若不属于空闲或者准备中的状态，而且请求的id或路径与当前资源不同，判断为切换资源
            updateNewIdAndUrl(audioPath, contentId);
            resetToPlay(audioPath, contentId, mLastContentId);
        } else if (cleanNewAudioPath.equals(cleanCurrentAudioPath) && contentId == HBMediaService.mCurrentContentId) {
            //相同资源，根据播放状态走命令
            parseAudioPlayStatus(mCurrentState);
        }

    }

    private void parseAudioPlayStatus(int mCurrentState) {
        // Handles the same item requested again; IDLE and PREPARING never reach here because
        // startAudio sends them to the switch branch.
        switch (mCurrentState) {
            case State.PAUSED:
                //暂停状态时继续播放
                startCurrentAudio();
                break;
            case State.STARTED:
                //在播放状态时暂停
                pauseCurrentAudio();
                break;
            case State.COMPLETED:
            case State.PREPARED:
                startCurrentAudio();
                break;
            case State.STOPPED:
                //停止状态，重新准备，边准备边播放
                mPlayer.prepareAsync();
                // prepareAsync returns at once, and onPrepared later starts playback, so no
                // explicit start is needed here.
                HBMediaService.mCurrentState = State.PREPARING;
                break;
        }
    }

    private void startCurrentAudio() {
        // Starts the player, marks STARTED, tells the callbacks and restarts the progress timer.
        mPlayer.start();
        mCurrentState = State.STARTED;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onStarted(HBMediaService.mCurrentContentId);
            }
        }
        initTimer();
    }

    private void resetToPlay(String audioPath, int mCurrentContentId, int mLastContentId) {

        try {
            //取消上个计时器
            cancelTimer();
            //重置所有状态
            resetLastAudio(mLastContentId);
            //加载新的音频
            if (HBMediaService.mCurrentPath.startsWith("content://")) {
                mPlayer.setDataSource(getApplicationContext(), Uri.parse(HBMediaService.mCurrentPath));
            } else
                mPlayer.setDataSource(HBMediaService.mCurrentPath);

            mPlayer.setLooping(isLoopSingle);
            // Preparation finishes in the background, and onPrepared continues the flow.
            mPlayer.prepareAsync();

            HBMediaService.mCurrentState = State.PREPARING;

        } catch (Exception e) {
            // If loading fails, the exception is only printed and mCurrentState stays at IDLE from
            // resetLastAudio, so the next start request switches again.
            e.printStackTrace();
        }

    }

    private void updateNewIdAndUrl(String audioPath, int mCurrentContentId) {
        // Keeps the outgoing id in mLastContentId before overwriting the current id and path.
        mLastContentId = HBMediaService.mCurrentContentId;
        HBMediaService.mCurrentContentId = mCurrentContentId;
        HBMediaService.mCurrentPath = audioPath;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks PREPARED, notifies the callbacks, then starts at once, so every successful prepare
        // begins playback.
        HBMediaService.mCurrentState = State.PREPARED;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onPrepared(HBMediaService.mCurrentContentId);
            }
        }
        startCurrentAudio();
    }

    private void resetLastAudio(int lastContentId) {
        // A released player cannot be reused, so a fresh one is created; initPlayer also sets the
        // state to IDLE.
        if (isRelease) {
            isRelease = false;
            initPlayer();
        }
        // Returns the player to its idle state; callbacks are told with the previous item's id.
        mPlayer.reset();
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onReset(lastContentId);
            }
        }
        HBMediaService.mCurrentState = State.IDLE;
    }

    private void pauseCurrentAudio() {
        // Pausing happens only from STARTED; otherwise the call does nothing and focus is kept.
        if (mPlayer != null && HBMediaService.mCurrentState == State.STARTED) {
            mPlayer.pause();
            HBMediaService.mCurrentState = State.PAUSED;
            for (OnMediaStateChangedCallback callback : callbacks) {
                if (null != callback) {
                    callback.onPaused(HBMediaService.mCurrentContentId);
                }
            }
            mAudioFocusHelper.giveUpAudioFocus();
        }
    }

    /**
     * Releases the player and marks it released, so the next start rebuilds it. onRelease and
     * focus release happen even if no player exists.
     */
    private void releaseCurrentAudio() {
        if (mPlayer != null) {
            cancelTimer();
            mPlayer.release();
            isRelease = true;
            HBMediaService.mCurrentState = State.IDLE;
        }
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onRelease(HBMediaService.mCurrentContentId);
            }
        }
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.giveUpAudioFocus();
        }
    }

    /**
     * Stops only from states where MediaPlayer allows stop, and reports the previous item's id to
     * the callbacks.
     */
    private void stopLastAudio() {
        if (mPlayer != null) {
            if (HBMediaService.mCurrentState == State.STARTED || HBMediaService.mCurrentState == State.PAUSED
                    || HBMediaService.mCurrentState == State.PREPARED || HBMediaService.mCurrentState == State.COMPLETED) {
                mPlayer.stop();
                HBMediaService.mCurrentState = State.STOPPED;
                for (OnMediaStateChangedCallback callback : callbacks) {
                    if (null != callback) {
                        callback.onStopped(HBMediaService.mLastContentId);
                    }
                }
                mAudioFocusHelper.giveUpAudioFocus();
            }
        }
    }

    /**
     * 计时器方法
     */
    private void initTimer() {
        // A TimerTask cannot be scheduled twice, so each start creates a new task after cancelling
        // the old one. The task first runs after 500 ms and then every 500 ms.
        cancelTimer();
        mTimerTask = new PlayerTimerTask();
        mTimer.schedule(mTimerTask, 500, 500);
    }

    private class PlayerTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Runs on the timer thread, so callbacks receive progress off the main thread;
                // nothing is reported unless the state is STARTED.
                if (mPlayer == null || HBMediaService.mCurrentState != State.STARTED) {
                    return;
                }
                int curMSec = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                for (OnMediaStateChangedCallback callback : callbacks) {
                    if (null == callback) {
                        continue;
                    }
                    callback.onProgressUpdate(HBMediaService.mCurrentContentId, duration, curMSec);
                    // In looping mode MediaPlayer does not call onCompletion, so the last 500 ms
                    // counts as the end. For example, with duration 10000, position 9600 gives
                    // 10100 > 10000, and onCompleted fires while the item loops.
                    if (curMSec + 500 > duration && HBMediaService.this.isLoopSingle) {
                        callback.onCompleted(HBMediaService.mCurrentContentId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelTimer() {
        // Cancels only the task; the timer thread stays alive for the next initTimer.
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the path makes the next start request for this item reload the source rather
        // than resume it.
        HBMediaService.mCurrentState = State.COMPLETED;
        HBMediaService.mCurrentPath = null;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onCompleted(HBMediaService.mCurrentContentId);
            }
        }
        mAudioFocusHelper.giveUpAudioFocus();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MEDIA_ERROR_SERVER_DIED reloads the current source; with MEDIA_ERROR_UNKNOWN, extra
        // holds the detail code.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "onError: MediaPlayerService 已停止");
                resetToPlay(HBMediaService.mCurrentPath, HBMediaService.mCurrentContentId, HBMediaService.mLastContentId);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "onError: 未知错误");
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        Log.e(TAG, "onError: 文件信息错误");
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        Log.e(TAG, "onError: IO操作错误");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Log.e(TAG, "onError: 格式不支持");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        Log.e(TAG, "onError: 连接超时");
                        break;
                    default:
                        Log.e(TAG, "onError: 系统错误");
                        break;
                }
                break;
        }
        // Every error is reported to the callbacks after logging, including the server-died case
        // that has already reloaded the source.
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (null != callback) {
                callback.onError(HBMediaService.mCurrentContentId);
            }
        }
        // Returning false means the error is not handled here, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * 在音频播放器重新获得播放输出的焦点时调用
     */
    @Override
    public void onGainedAudioFocus() {
        KLog.i(TAG, "gained audio focus.");
        // Focus settings are reapplied only while the state is STARTED.
        if (mCurrentState == State.STARTED) {
            configAndStartMediaPlayer();
        }
    }

    /**
     * 在音频播放器失去播放输出的焦点时调用。
     */
    @Override
    public void onLostAudioFocus() {
        KLog.i(TAG, "lost audio focus.");
        try {
            // Applies the new focus state only while the player is actually playing; any exception
            // from the player is printed and ignored.
            if (mPlayer != null && (mPlayer.isPlaying())) configAndStartMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据音频焦点配置MediaPlayer
     */
    private void configAndStartMediaPlayer() {
        // With no focus and no ducking allowed, playback pauses and the state becomes PAUSED
        // without an onPaused callback, so a later start request for the same item resumes it.
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusNoDuck) {
            //如果没有获得播放输出的焦点，暂停播放音乐。
            if (mPlayer.isPlaying()) mPlayer.pause();
            mCurrentState = State.PAUSED;
            return;
        }
        // With ducking allowed, the volume drops to DUCK_VOLUME; otherwise full volume is
        // restored.
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusCanDuck)
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  //如果当前播放器配置为以低音量播放，切换到低音量模式
        else mPlayer.setVolume(1.0f, 1.0f); // 我们有播放输出的焦点或配置为正常播放
    }

    /**
     * Each method receives the content id it concerns, so one listener can tell which item an
     * event belongs to.
     */
    public interface OnMediaStateChangedCallback {
        /**
         * 初始化
         *
         * @param contentId 回调接口回来的contentId，用于区分当前回调对象
         */
        void onReset(int contentId);

        /**
         * 准备开始
         */
        void onPrepared(int contentId);

        /**
         * 开始
         */
        void onStarted(int contentId);

        /**
         * 暂停
         */
        void onPaused(int contentId);

        /**
         * 结束
         */
        void onCompleted(int contentId);

        /**
         * Called with the previous item's id, taken from mLastContentId.
         */
        void onStopped(int contentId);

        void onError(int contentId);

        void onRelease(int contentId);

        /**
         * Duration and current position are in milliseconds, as read from the player on the timer
         * thread.
         */
        void onProgressUpdate(int contentId, int duration, int currentPosition);
    }

    /**
     * Integer playback states kept in the shared mCurrentState and returned by the binder's
     * getState.
     */
    public interface State {
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int STARTED = 3;
        int PAUSED = 4;
        int STOPPED = 5;
        int COMPLETED = 6;
    }

}
