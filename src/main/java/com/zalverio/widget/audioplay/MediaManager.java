/*
 * Plays one file at a time through one reused MediaPlayer and reports each stage to a single
 * OnMediaManagerPlayListener. playSound resets the player, asks for audio focus and prepares it
 * asynchronously; once prepared it starts playback and a once-a-second progress tick on a
 * main-looper handler. Listener calls and mState changes are posted to that handler. pause, stop
 * and resume drive the same player and focus, focus changes come back through onGainedAudioFocus
 * and onLostAudioFocus, and release frees the player.
 */
package com.zalverio.widget.audioplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.socks.library.KLog;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * 多媒体管理
 */
public class MediaManager implements AudioFocusHelper.MusicFocusable {

    static final String TAG = "MediaManager";
    /**
     * Both channels drop to this volume while focus is lost but ducking is allowed.
     */
    private static final float DUCK_VOLUME = 0.1f; // 降低到0.1f,音频焦点使用
    /**
     * These values serve both as mState and as the state sent to views; in playSound the first
     * tick runs before the queued onMusicStart, so mState goes PLAYING, then START, then PLAYING
     * again a second later.
     */
    public static final int MUSIC_STOP = 0;
    public static final int MUSIC_PREPARD_START = 1;
    public static final int MUSIC_PREPARD_END = 2;
    public static final int MUSIC_START = 3;
    public static final int MUSIC_PLAYING = 4;
    public static final int MUSIC_PAUSED = 5;


    private MediaPlayer mMediaPlayer;
    private Handler mHandler;
    public static final int PLAYING_SONG_PROGRESS = 1;
    private final AudioFocusHelper mAudioFocusHelper;
    private OnMediaManagerPlayListener mOnMediaManagerPlayListener;
    private int mState = MUSIC_STOP;

    /**
     * Only one listener is kept; setting another replaces it, and null silences all callbacks.
     */
    public void setmOnMediaManagerPlayListener(OnMediaManagerPlayListener mOnMediaManagerPlayListener) {
        this.mOnMediaManagerPlayListener = mOnMediaManagerPlayListener;
    }


    public MediaManager() {
        mHandler = new MyHandle(Looper.getMainLooper());
        // Passing this makes the helper report focus changes to onGainedAudioFocus and
        // onLostAudioFocus.
        mAudioFocusHelper = new AudioFocusHelper(UtilsCollection.core, this);
    }

    /**
     * 播放音樂
     *
     * @param filePath
     */
    public void playSound(String filePath) {
        if (mMediaPlayer == null) {
            // The player is created on first play and reused from then on until release() clears
            // it.
            mMediaPlayer = new MediaPlayer();
            // 发生错误重置
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The reset returns the player to idle so the next playSound can set a new
                    // data source.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // A reused player must be reset before setDataSource can be called again; this also
            // drops any track in progress.
            mMediaPlayer.reset();
        }
        // The result of the request only changes the helper's recorded focus; preparing goes ahead
        // either way.
        mAudioFocusHelper.tryToGetAudioFocus();

        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 播放结束回调
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                            // Posting makes the listener run on the main looper, whatever thread
                            // raised the event.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnMediaManagerPlayListener != null) {
                                        mOnMediaManagerPlayListener.onCompletion(mp);
                                    }
                                    mAudioFocusHelper.giveUpAudioFocus();
                                }
                            });
                        }
                    });
            mMediaPlayer.setDataSource(filePath);

            // 准备播放了
            mMediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnMediaManagerPlayListener != null) {
                                        mOnMediaManagerPlayListener.onPreparedEnd();
                                    }
                                }
                            });

                            // Playback begins only here, once prepareAsync has finished.
                            mMediaPlayer.start();

                            mHandler.sendEmptyMessage(PLAYING_SONG_PROGRESS);
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mOnMediaManagerPlayListener != null) {
                                        mOnMediaManagerPlayListener.onMusicStart();
                                    }
                                    mState = MUSIC_START;
                                }
                            });

                        }
                    });
            // If setDataSource or this call throws, the catch only logs, so no listener event is
            // sent.
            mMediaPlayer.prepareAsync();
            if (mHandler != null) {
                mHandler = null;
            }
            // Callbacks read mHandler when they fire, so their posts and ticks go through this new
            // handler.
            mHandler = new MyHandle(Looper.getMainLooper());

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mOnMediaManagerPlayListener != null) {
                        mOnMediaManagerPlayListener.onPrepardStart();

                    }
                    mState = MUSIC_PREPARD_START;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e);
        }

    }

    /**
     * 暂停播放音乐处理
     */
    public void pause() {
        // Only a playing player is paused; the listener call, the mState change and giving up
        // focus are posted to the main looper.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaManagerPlayListener != null) {
                        mOnMediaManagerPlayListener.onMusicPaused();
                    }
                    mState = MUSIC_PAUSED;
                    mAudioFocusHelper.giveUpAudioFocus();
                }
            });

        }
    }

    /**
     * 停止播放音乐
     */
    public void stop() {
        // A stopped MediaPlayer must be prepared again before start, which is why resume() refuses
        // MUSIC_STOP.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaManagerPlayListener != null) {
                        mOnMediaManagerPlayListener.onMusicStop();
                    }
                    mState = MUSIC_STOP;
                    mAudioFocusHelper.giveUpAudioFocus();
                }
            });

        }
    }

    /**
     * 恢复音乐
     */
    public void resume() {
        // Runs when a player exists, is not playing and is neither stopped nor preparing. Here
        // onMusicStart is queued before the progress tick, the reverse of playSound().
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()
                && mState != MUSIC_STOP && mState != MUSIC_PREPARD_START) {
            // Focus is asked for again because pause() gave it up.
            mAudioFocusHelper.tryToGetAudioFocus();
            mMediaPlayer.start();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaManagerPlayListener != null) {
                        mOnMediaManagerPlayListener.onMusicStart();
                    }
                    mState = MUSIC_START;
                }
            });

            // Restarts the progress chain, which ended when the player stopped playing.
            mHandler.sendEmptyMessage(PLAYING_SONG_PROGRESS);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // With the player null, pause, stop and resume do nothing until playSound creates a new
        // one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.giveUpAudioFocus();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        KLog.i(TAG, "gained audio focus.");
        // A focus-loss pause leaves mState unchanged, while pause() sets MUSIC_PAUSED, so
        // regaining focus does not undo a user pause.
        if (mState == MUSIC_PLAYING) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus() {
        KLog.i(TAG, "lost audio focus.");
        // The helper stores the new focus state before calling this, so the method below pauses on
        // a full loss and ducks when ducking is allowed.
        if (mMediaPlayer != null
                && (mMediaPlayer.isPlaying())) {
            configAndStartMediaPlayer();
        }
    }

    /**
     * 根据当前音频焦点调整播放
     */
    private void configAndStartMediaPlayer() {

        // Example: a can-duck loss sets volume 0.1 on both channels and, since the player is still
        // playing, nothing else happens; a full loss pauses it and leaves mState as it was.
        if (mMediaPlayer == null) return;
        // 考虑当前焦点状态
        if (mAudioFocusHelper.getAudioFocus()
                == AudioFocusHelper.NoFocusNoDuck) {
            // 如果我们没有焦点处理下，停止回放。
            if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
            return;
        } else if (mAudioFocusHelper.getAudioFocus() ==
                AudioFocusHelper.NoFocusCanDuck) {
            // 可以降低音量继续播放
            mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            mMediaPlayer.setVolume(1.0f, 1.0f); // 拥有焦点，恢复正常音量
        }

        // Removing pending ticks before sending one keeps a single once-a-second chain.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mHandler.removeMessages(PLAYING_SONG_PROGRESS);
            mHandler.sendEmptyMessage(PLAYING_SONG_PROGRESS);
        }
    }

    /**
     * Each progress message reschedules itself only while the player is playing, so the chain ends
     * on its own after pause, stop or completion.
     */
    private class MyHandle extends Handler {
        public MyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAYING_SONG_PROGRESS:
                    if (null != mMediaPlayer
                            && mMediaPlayer.isPlaying()) {
                        int currentPosition = mMediaPlayer
                                .getCurrentPosition();
                        int duration = mMediaPlayer.getDuration();
                        if (mOnMediaManagerPlayListener != null) {
                            mOnMediaManagerPlayListener.onPlayProgressUpdate(currentPosition, duration);
                        }
                        mHandler.sendEmptyMessageDelayed(PLAYING_SONG_PROGRESS, 1000);
                        mState = MUSIC_PLAYING;
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }


}
