/*
 * Plays one audio item at a time in a bound Android service, identified by a content id and a
 * path, and reports its state to registered listeners. Clients bind, get an HBMediaBinder and call
 * start, seekTo, release, the getters and the listener methods on it. start goes through
 * startAudio, which either loads the item into a reset player or toggles the item already loaded.
 * The player's onPrepared starts playback, and starting schedules a timer task that reports
 * progress. The player, current and last id, path and state are static, so every instance of the
 * service shares them.
 */
package com.zalverio.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class HBMediaService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "HBMediaService";
    /**
     * Created in initPlayer and created again there when a released player must be reused.
     */
    private static MediaPlayer mPlayer;

    /**
     * One non-daemon timer serves every progress task; onDestroy cancels it and sets it to null.
     */
    private Timer mTimer = new Timer(false);
    private PlayerTimerTask mTimerTask;

    /**
     * -100 marks that nothing has been started yet; updateNewIdAndUrl moves the current id into
     * mLastContentId, and reset and error handling report that previous id.
     */
    private static int mCurrentContentId = -100;
    private static int mLastContentId = -100;
    private static String mCurrentPath;

    /**
     * Holds a State value that drives startAudio's branching; the getters read 0, 1 and 3 as IDLE,
     * PREPARING and STARTED.
     */
    private static int mCurrentState;

    /**
     * Applied to each newly loaded source in resetToPlay, and it also enables the timer task's
     * early onCompleted report.
     */
    private boolean isLoopSingle = true;

    private HBMediaBinder binder;

    /**
     * Set once the player is released; resetLastAudio checks it and builds a new player before the
     * next load.
     */
    private boolean isRelease;

    /**
     * The timer thread iterates this list while binder calls may change it; copy-on-write
     * iteration does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnMediaStateChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * 播放状态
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

    public class HBMediaBinder extends Binder {

        //开始音频
        public void start(int content_id, String path) {
            startAudio(path, content_id);
        }

        //播放到指定位置
        public void seekTo(int current) {
            // Negative positions are ignored; other positions go to the player whatever its state.
            if (current >= 0)
                mPlayer.seekTo(current);
        }

        public void release() {
            releaseCurrentAudio();
        }

        public void setLoopSingle(boolean isLoop) {
            isLoopSingle = isLoop;
            // While released, only the flag is kept, and resetToPlay applies it to the next
            // player.
            if (!isRelease)
                mPlayer.setLooping(isLoop);
        }

        public boolean isStarting(int content_id, String path) {
            // Compares the full path including any query, unlike startAudio, and needs state 3
            // (STARTED).
            return !TextUtils.isEmpty(mCurrentPath) &&
                    mCurrentPath.equals(path) && mCurrentContentId == content_id && mCurrentState == 3;
        }

        public int getState() {
            return mCurrentState;
        }

        public int getCurrentContentId() {
            return mCurrentContentId;
        }

        public String getCurrentPath() {
            return mCurrentPath;
        }

        public int getCurrentPosition() {
            // IDLE and PREPARING return 0 without asking the player; every other state queries it.
            return (mCurrentState == 0 || mCurrentState == 1) ? 0 : mPlayer.getCurrentPosition();
        }

        public int getDuration() {
            return (mCurrentState == 0 || mCurrentState == 1) ? 0 : mPlayer.getDuration();
        }

        public void releaseCallBack() {
            clearCallback();
        }

        public void setListener(OnMediaStateChangedCallback callback) {
            setCallback(callback);
        }

        public void removeListener(OnMediaStateChangedCallback callback) {
            removeCallback(callback);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initPlayer();
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnPreparedListener(this);

        mCurrentState = State.IDLE;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // One binder is created lazily and returned to every client.
        if (binder == null) {
            binder = new HBMediaBinder();
        }
        return binder;
    }

    public interface OnMediaStateChangedCallback {
        void onPrepared(int content_id);

        void onReset(int content_id);

        void onStarted(int content_id);

        void onStopped(int content_id);

        void onPaused(int content_id);

        void onProgressUpdate(int content_id, int duration, int current_time);

        void onCompleted(int content_id);

        void onRelease(int content_id);

        void onError(int content_id);
    }

    public void setCallback(OnMediaStateChangedCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(OnMediaStateChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void clearCallback() {
        callbacks.clear();
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        mTimer = null;

        if (mPlayer != null) {
            // Skips a second release when releaseCurrentAudio has already released the player.
            if (!isRelease) {
                mPlayer.release();
                isRelease = true;
            }
            mPlayer = null;
        }

        clearCallback();
        super.onDestroy();
    }

    // 开始或重新开始音频
    private void startAudio(String path, int content_id) {
        if (!TextUtils.isEmpty(path)) {
            // Drops the last '?' and everything after it, so "a.mp3?t=1" becomes "a.mp3"; oldUrl
            // is empty when there is no current path.
            String url = path.substring(0, path.lastIndexOf("?") == -1 ? path.length() : path.lastIndexOf("?"));
            String oldUrl = TextUtils.isEmpty(mCurrentPath) ? "" :
                    mCurrentPath.substring(0, mCurrentPath.lastIndexOf("?") == -1 ? mCurrentPath.length() : mCurrentPath.lastIndexOf("?"));
            // A path that starts with its last '?', such as "?x", gives an empty url, and the call
            // does nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            switch (mCurrentState) {
                // IDLE falls through to PREPARING, so in either state the requested item is loaded
                // anew, even if it is the same one.
                case State.IDLE:
                    //空闲
                case State.PREPARING:
                    //准备
                    updateNewIdAndUrl(path, content_id);
                    resetToPlay(path, content_id, mLastContentId);
                    break;
                default:
                    //路径相同且content_id一样认为是同一首。
                    if (url.equals(oldUrl) && content_id == mCurrentContentId) {
                        parseAudioPlayStatus(mCurrentState);
                    } else {
                        //路径不同
                        updateNewIdAndUrl(path, content_id);
                        resetToPlay(path, content_id, mLastContentId);
                    }
                    break;
            }
        }
    }

    //解析当前的播放状态
    private void parseAudioPlayStatus(int state) {
        switch (state) {
            case State.PREPARED:
            case State.PAUSED:
            case State.COMPLETED:
                startCurrentAudio();
                break;

            case State.STARTED:
                pauseCurrentAudio();
                break;

            case State.STOPPED:
                // A stopped player must be prepared again; onPrepared then starts it.
                mPlayer.prepareAsync();
                mCurrentState = State.PREPARING;
                break;
        }
    }

    //播放器播放当前音频
    private void startCurrentAudio() {
        mPlayer.start();
        mCurrentState = State.STARTED;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onStarted(mCurrentContentId);
        }
        // Progress reporting restarts on every start or resume.
        initTimer();
    }

    //重置MediaPlayer播放当前音频
    private void resetToPlay(String path, int content_id, int resetContentId) {
        try {
            // The order matters: the old progress task stops first, then the player is reset (or
            // recreated), and only after that is the new data source set.
            cancelTimer();
            resetLastAudio(resetContentId);
            if (mCurrentPath.startsWith("content://")) {
                mPlayer.setDataSource(getApplicationContext(), Uri.parse(mCurrentPath));
            } else {
                mPlayer.setDataSource(mCurrentPath);
            }
            mPlayer.setLooping(isLoopSingle);
            // Returns at once; onPrepared later moves the state to PREPARED and starts playback.
            mPlayer.prepareAsync();
            mCurrentState = State.PREPARING;
        } catch (IOException e) {
            // A failed setDataSource is only printed, and the state stays IDLE from
            // resetLastAudio.
            e.printStackTrace();
        }
    }

    //更新播放内容ID与播放路径
    private void updateNewIdAndUrl(String path, int content_id) {
        // Must run before resetToPlay, which reads mCurrentPath; the old id becomes the one
        // reported by the reset callbacks.
        mLastContentId = mCurrentContentId;
        mCurrentContentId = content_id;
        mCurrentPath = path;
    }

    //准备
    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = State.PREPARED;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onPrepared(mCurrentContentId);
        }
        // Playback starts automatically after every preparation.
        startCurrentAudio();
    }

    //重置上次播放状态
    private void resetLastAudio(int resetContentId) {
        // A released MediaPlayer cannot be reset, so a new one with its listeners replaces it.
        if (isRelease) {
            isRelease = false;
            initPlayer();
        }
        mPlayer.reset();
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onReset(resetContentId);
        }
        mCurrentState = State.IDLE;
    }

    //暂停当前音频
    private void pauseCurrentAudio() {
        // Pausing happens only from STARTED; in any other state it is silent and no callback
        // fires.
        if (mPlayer != null && mCurrentState == State.STARTED) {
            mPlayer.pause();
            mCurrentState = State.PAUSED;
            for (OnMediaStateChangedCallback callback : callbacks) {
                if (callback != null)
                    callback.onPaused(mCurrentContentId);
            }
        }
    }

    //释放当前音频
    private void releaseCurrentAudio() {
        if (mPlayer != null) {
            // The task is cancelled before the release so that no progress tick queries the
            // released player.
            cancelTimer();
            mPlayer.release();
            isRelease = true;
            mCurrentState = State.IDLE;
        }
        // Listeners are told of the release even when there was no player.
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onRelease(mCurrentContentId);
        }
    }

    //停止上一次音频
    private void stopLastAudio() {
        if (mPlayer != null) {
            // Stopping is done only from these states, and the listeners receive the previous id.
            if (mCurrentState == State.STARTED || mCurrentState == State.PAUSED || mCurrentState == State.PREPARED || mCurrentState == State.COMPLETED) {
                mPlayer.stop();
                mCurrentState = State.STOPPED;
                for (OnMediaStateChangedCallback callback : callbacks) {
                    if (callback != null)
                        callback.onStopped(mLastContentId);
                }
            }
        }
    }

    private void initTimer() {
        // 避免暂停后恢复时重复启动多个进度任务
        cancelTimer();
        // A cancelled TimerTask cannot be scheduled again, so each start needs a new instance.
        mTimerTask = new PlayerTimerTask();
        // The first tick comes after 500 ms and then every 500 ms on the timer thread, so
        // listeners are called off the main thread.
        mTimer.schedule(mTimerTask, 500, 500);
    }

    private void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    private class PlayerTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (mPlayer != null && mCurrentState == State.STARTED) {
                    int progress = mPlayer.getCurrentPosition();
                    int duration = mPlayer.getDuration();
                    for (OnMediaStateChangedCallback callback : callbacks) {
                        if (callback != null) {
                            callback.onProgressUpdate(mCurrentContentId, duration, progress);
                            // A looping player does not call onCompletion, so completion is
                            // reported when the position is within 500 ms of the end; for example,
                            // duration 180000 and progress 179600 give 180100 > 180000.
                            if ((progress + 500) > duration && isLoopSingle) {
                                callback.onCompleted(mCurrentContentId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Player calls made while the state changes on another thread may throw; the tick
                // is then skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrentState = State.COMPLETED;
        // Clearing the path makes the next start with the same id reload the item instead of
        // resuming it.
        mCurrentPath = null;
        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onCompleted(mCurrentContentId);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "onError: 未知错误");
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        Log.e(TAG, "onError: IO操作错误");
                        break;

                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        Log.e(TAG, "onError: 文件信息错误");
                        break;

                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        Log.e(TAG, "onError: 连接超时");
                        break;

                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Log.e(TAG, "onError: 格式不支持");
                        break;

                    default:
                        Log.e(TAG, "onError: 系统错误");
                        break;
                }
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "onError: MediaPlayerService 已停止");
                // When the media server dies, the same path and id are loaded again, and the reset
                // is reported for the previous id.
                resetToPlay(mCurrentPath, mCurrentContentId, mLastContentId);
                break;
        }

        for (OnMediaStateChangedCallback callback : callbacks) {
            if (callback != null)
                callback.onError(mCurrentContentId);
        }

        // Returning false makes MediaPlayer call onCompletion after this method.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }
}
