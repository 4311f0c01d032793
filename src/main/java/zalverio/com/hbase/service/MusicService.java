/*
 * Plays a list of MusicInfo items in the background through one MediaPlayer, driven by start
 * intents carrying the ACTION_* strings and by in-process calls through MusicPlaybackLocalBinder.
 * A request is stored as a target position and resource id in mRequestPlayPos and mRequsetPlayId,
 * then processPlayRequest either resumes the current song or calls playSong, which prepares the
 * new source asynchronously. onPrepared starts playback and onCompletion asks for the next song,
 * so playback advances on its own. mState, holding a State constant, gates most operations, and
 * each transition is reported to the registered OnPlaybackStateChangeListener objects. A Handler
 * posts progress every 500 ms while playing, and broadcast receivers react to headset, third-party
 * pause and screen-off events.
 */
package zalverio.com.hbase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.session.MediaButtonReceiver;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.audioplay.AudioFocusHelper;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.listener.OnMediaStateChangedListener;
import zalverio.com.hbase.listener.OnPlaybackStateChangeListener;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <pre>
 *     Description  : 本地播放服务
 * </pre>
 */
public class MusicService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        AudioFocusHelper.MusicFocusable {

    static final String TAG = "MusicService";

    /**
     * Intent actions read by onStartCommand; PLAY, PREVIOUS and NEXT only take effect once a
     * playlist has been given through the binder.
     */
    public final static String ACTION_PLAY = "com.zalverio.action.PLAY";
    public final static String ACTION_PAUSE = "com.zalverio.action.PAUSE";
    public final static String ACTION_STOP = "com.zalverio.action.STOP";
    public final static String ACTION_PREVIOUS = "com.zalverio.action.PREVIOUS";
    public final static String ACTION_NEXT = "com.zalverio.action.NEXT";

    /**
     * Message code that ServiceIncomingHandler reposts to itself every 500 ms while mState is
     * Playing.
     */
    public static final int MESSAGE_UPDATE_PLAYING_SONG_PROGRESS = 1; // 更新播放进度
    /**
     * When true and the playlist holds exactly one song, previous and next requests set the player
     * looping and seek it to 0; onDestroy resets it to true.
     */
    public boolean singleMusic_isLooping = true; //controller a music play repeat

    /**
     * Left and right volume used while the focus helper reports NoFocusCanDuck.
     */
    private final static float DUCK_VOLUME = 0.1f;
    /**
     * Broadcast action whose "islock" extra sets mIsLocked in handleCommandIntent.
     */
    public final static String LOCK_SCREEN = "com.wm.remusic.lock";

    /**
     * Preparing lasts from prepareAsync in playSong until onPrepared; the progress loop and most
     * requests check this value first.
     */
    private int mState = State.Stopped;

    // 用户界面传递过来的播放模式
    private int mPlayMode = PlayMode.REPEAT;

    /**
     * Listeners are called in registration order; onDestroy sets the list to null.
     */
    private ArrayList<OnPlaybackStateChangeListener> mOnPlaybackStateChangeListeners = new ArrayList<OnPlaybackStateChangeListener>();
    private MusicPlaybackLocalBinder mBinder = new MusicPlaybackLocalBinder();
    /**
     * Holds copies of the references given through the binder; mRequestPlayPos and mPlayingSongPos
     * are indexes into it.
     */
    private ArrayList<MusicInfo> mPlayList = new ArrayList<MusicInfo>(); // 播放列表
    /**
     * Stays null until the first playSong, and relaxResources(true) releases it and sets it back
     * to null.
     */
    private MediaPlayer mMediaPlayer = null;
    private AudioFocusHelper mAudioFocusHelper = null;
    private LinkedList<Integer> mPlayQueue = new LinkedList<>();
    /**
     * True after setCurrentPlayList with a non-null list or after appendToCurrentPlayList; false
     * after a null list or once the last song is removed.
     */
    private boolean mHasPlayList = false;// 是否有播放列表

    private MusicInfo mPlayingSong = null;
    /**
     * Index that playSong reads; it is moved only by requests that start a new song, by stops and
     * by removals.
     */
    private int mPlayingSongPos = 0; // 当前播放歌曲的位置
    /**
     * Target index for the next play request, or -1 when there is no playlist or an id lookup
     * failed.
     */
    private int mRequestPlayPos = -1;
    /**
     * Resource id of the target; processPlayRequest compares it with mPlayingSong to choose
     * between resuming and starting over.
     */
    private int mRequsetPlayId = -1;

    private OnMediaStateChangedListener mOnMediaStateChangedListener;

    /**
     * Linear scan returning the first index whose resource_id equals id, or -1 for a null list or
     * no match. For example, ids [5, 9, 9] and id 9 give 1.
     */
    public static int seekPosInListById(List<MusicInfo> list, long id) {
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                if (id == list.get(i).resource_id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * playSong acquires mWifiLock only when this is true and otherwise releases a held lock.
     */
    private boolean mIsStreaming = false; //是否支持在线播放
    /**
     * Pauses when another app broadcasts "com.android.music.musicservicecommand.pause"; exceptions
     * are caught so a failed pause cannot escape onReceive.
     */
    private final BroadcastReceiver mThreeAppPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                processPauseRequest();//收到第三方请求暂停播放
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private WifiManager.WifiLock mWifiLock;
    private Notification mNotification = null;
    private NotificationManager mNotificationManager;
    private ComponentName mAudioBecomingNoisyReceiverName = null;
    private Random mRandom = new Random();

    /**
     * Obtains the system services and registers three receivers; each registration here has a
     * matching unregisterReceiver in onDestroy, and the two must change together.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating MusicService");

        // The lock is created here but only acquired by playSong for streaming sources.
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The same ComponentName is kept so onDestroy can unregister exactly this media button
        // receiver.
        mAudioBecomingNoisyReceiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mAudioBecomingNoisyReceiverName);
        // The helper reports focus changes back through onGainedAudioFocus and onLostAudioFocus,
        // and configAndStartMediaPlayer reads its current focus state.
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(LOCK_SCREEN);
        registerReceiver(mLockReceiver, iFilter);
        IntentFilter hangFilter = new IntentFilter();
        // Both branches add the same action, so the filter is identical on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//表示android5.0以后的版本
            hangFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        } else {
            hangFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        }
        registerReceiver(mHeadsetPlugInReceiver, hangFilter);
        IntentFilter threeAd = new IntentFilter();
        threeAd.addAction("com.android.music.musicservicecommand.pause");
        registerReceiver(mThreeAppPlay, threeAd);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts a service; since START_NOT_STICKY is
        // returned on every path, that case only shows a toast.
        if (intent == null) {
            ToastUtils.showShort("播放失败！");
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (action == null) return START_NOT_STICKY;
        if (action.equals(ACTION_PLAY)) {
            if (mHasPlayList) {
                // 试图在播放列表中寻找播放目标
                if (intent.getBooleanExtra("is_resource_id", false)) {
                    mRequsetPlayId = intent.getIntExtra("request_play_id", 0);
                    mRequestPlayPos = seekPosInListById(mPlayList, mRequsetPlayId);
                } else {
                    if (mRequestPlayPos != -1) {
                        mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
                    }
                }
                // A -1 position means the id was not found, and the request is then dropped
                // without any callback.
                if (mRequestPlayPos != -1) {
                    processPlayRequest();
                }
            }
        } else if (action.equals(ACTION_PAUSE)) { // 暂停播放
            processPauseRequest();
        } else if (action.equals(ACTION_STOP)) { // 停止播放
            processStopRequest();
        } else if (action.equals(ACTION_PREVIOUS)) { // 上一首
            // Intent-driven previous and next count as user actions, so REPEAT_SINGLE still moves
            // to another song.
            if (mHasPlayList) {
                processPreviousRequest(true);
            }
        } else if (action.equals(ACTION_NEXT)) { // 下一首
            if (mHasPlayList) {
                processNextRequest(true);
            }
        }
        return START_NOT_STICKY; // Means we started the service, but don't want it to
        // restart in case it's killed.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Playback resources and audio focus are released before the listener list is cleared, while
     * the listeners are still present.
     */
    @Override
    public void onDestroy() {
        singleMusic_isLooping = true;

        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        relaxResources(true);
        mAudioFocusHelper.giveUpAudioFocus();
        if (mAudioManager != null && mAudioBecomingNoisyReceiverName != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mAudioBecomingNoisyReceiverName);
        }
        if (mState != State.Stopped) {
            processStopRequest();
        }
        // unregisterOnPlaybackStateChangeListener checks for this null, so clients can still
        // unregister after destruction.
        mOnPlaybackStateChangeListeners.clear();
        mOnPlaybackStateChangeListeners = null;
        mPlayList.clear();
        mPlayList = null;

        // These three receivers are the ones registered in onCreate.
        unregisterReceiver(mLockReceiver);
        unregisterReceiver(mHeadsetPlugInReceiver);
        unregisterReceiver(mThreeAppPlay);
    }

    /**
     * Called when media player has finished playing the current song.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // The single media listener hears the completion before the automatic advance, which
        // passes fromUser as false so REPEAT_SINGLE only turns on looping.
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onCompleted();
        }
        processNextRequest(false);   //real auto next
    }

    /**
     * Called when media player is done preparing.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // mState must be Playing before the progress message is sent, because the handler stops
        // its loop for any other state.
        mState = State.Playing;
        updateNotification(mPlayingSong.resource_name + " (playing)");
        configAndStartMediaPlayer();
        //ensure that there is a message in the queue
        if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
            mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showShort("正在拼命缓冲中！");
        // Each branch only logs; every error takes the same path below.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "Error: " + "MEDIA_ERROR_UNKNOWN" + ", extra=" + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "Error: " + "MEDIA_ERROR_SERVER_DIED" + ", extra=" + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.e(TAG, "Error: " + "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, extra=" + extra);
                break;
            case -38:
                Log.e(TAG, "Error: what" + what + ", extra=" + extra + "," + "see at http://blog.example/s/media-error-38.html");
                break;
            default:
                Log.e(TAG, "Error: what" + what + ", extra=" + extra);
        }
        // Forced, so an error while Preparing also stops playback and releases resources.
        processStopRequest(true);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion, which would otherwise trigger an automatic next.
        return true;
    }

    /**
     * Set in onCreate and used to register and unregister the media button receiver.
     */
    private AudioManager mAudioManager;

    @Override
    public void onGainedAudioFocus() {
        Log.i(TAG, "gained audio focus.");
        if (mState == State.Playing) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus() {
        Log.i(TAG, "lost audio focus.");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    /**
     * Makes sure the media player exists and has been reset. This will create the media player if
     * needed, or reset the existing media player if one already exists.
     */
    private void createMediaPlayerIfNeeded() {
        // Wake mode and the three callbacks are set only when the player is created; reset returns
        // an existing player to idle so setDataSource may be called again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else {
            mMediaPlayer.reset();
        }
    }

    /**
     * Chooses among three cases: nothing loaded, so play the target; same id as the current song,
     * so resume if Paused or restart if looping; different id, so play the target. For example, a
     * Paused song with a matching id resumes where it stopped without being prepared again.
     */
    private void processPlayRequest() {
        mAudioFocusHelper.tryToGetAudioFocus();

        // 相同的歌曲，但可能设计正在播放的歌曲，其他类型的歌曲
        if (mState == State.Stopped || mPlayingSong == null) {
            // The target index becomes the playing index only here and in the different-song
            // branch; the same-song branch leaves both unchanged.
            mPlayingSongPos = mRequestPlayPos;
            playSong();
        } else if (mPlayingSong.resource_id == mRequsetPlayId) {
            if (mState == State.Paused) {
                mState = State.Playing;
                setUpAsForeground(mPlayingSong.resource_name + " (playing)");
                configAndStartMediaPlayer();
            } else {
                //repeat  if play queue size ==1
                if (mMediaPlayer.isLooping()) {
                    // When Playing and not looping, a request for the same song leaves the player
                    // untouched.
                    mMediaPlayer.start();
                }
            }
        } else {
            mPlayingSongPos = mRequestPlayPos;
            playSong();
        }
        // onMusicPlayed is sent in every case, including requests that did not change playback.
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onMusicPlayed();
        }
        // Restarts the progress loop, which had stopped on its own when the state left Playing.
        if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
            mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        }
    }

    /**
     * 接受到了暂停请求
     */
    private void processPauseRequest() {
        // Only a Playing state can pause; requests while Preparing, Paused or Stopped are ignored.
        if (mState == State.Playing) {
            mState = State.Paused;
            mMediaPlayer.pause();
            // Foreground status and the wifi lock are dropped, but the player keeps its position
            // so a later resume continues from there.
            relaxResources(false); // while paused, we always retain the MediaPlayer
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMusicPaused();
            }
        }
    }

    /**
     * 接受到了播放上一首的请求
     */
    private void processPreviousRequest(boolean fromUser) {
        // A request made while a song is still Preparing falls outside this condition and is
        // ignored.
        if (mState == State.Playing || mState == State.Paused || mState == State.Stopped) {
            switch (mPlayMode) {
                case PlayMode.REPEAT_SINGLE:
                    // From the user, the target steps back with wrap-around, for example 0 becomes
                    // 3 in a list of four; automatically, the target is kept and the player loops
                    // the same song.
                    if (fromUser) {
                        mRequestPlayPos--;
                        if (mRequestPlayPos < 0) {
                            mRequestPlayPos = mPlayList.size() - 1;
                        }
                    } else {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setLooping(true);
                        }
                    }
                    break;
                case PlayMode.REPEAT:
                case PlayMode.SEQUENTIAL:
                    // This step starts from mRequestPlayPos, whereas processNextRequest starts
                    // from mPlayingSongPos.
                    mRequestPlayPos--;
                    if (mRequestPlayPos < 0) {
                        mRequestPlayPos = mPlayList.size() - 1;
                    }
                    break;
                // Any other mode leaves the target unchanged, so the request replays or resumes
                // the current target.
                default:
                    break;
            }
            // With one song, looping plus a seek to 0 makes processPlayRequest restart that song
            // when it is still Playing, since its id matches.
            if (mPlayList != null && mPlayList.size() == 1 && singleMusic_isLooping) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.seekTo(0);
                }
            }
            // The id is refreshed from the new index so processPlayRequest can tell whether the
            // song actually changed.
            mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
            processPlayRequest();
        }
    }

    private void processNextRequest(boolean fromUser) {
        // Returning early here avoids a modulo by zero in the cases below.
        if (mPlayList.size() == 0) {
            return;
        }
        if (mState == State.Playing || mState == State.Paused || mState == State.Stopped) {
            switch (mPlayMode) {
                case PlayMode.REPEAT_SINGLE:
                    if (fromUser) {
                        // Computed from the playing index, for example song 2 of 3 gives (2 + 1) %
                        // 3 = 0.
                        mRequestPlayPos = (mPlayingSongPos + 1) % mPlayList.size();
                    } else {
                        // Automatic completion keeps the same target, so the song repeats through
                        // the looping player.
                        mMediaPlayer.setLooping(true);
                    }
                    break;
                case PlayMode.REPEAT:
                    // Wraps from the last song to the first, for example index 4 of 5 gives 0.
                    mRequestPlayPos = (mPlayingSongPos + 1) % mPlayList.size();
                    //如果是自动跳到下一首将不会进行播放 当为最后一首时
                    if (MusicConstant.is_auto_jump) {
                        if (mRequestPlayPos == 0) {
                            mRequestPlayPos = mPlayList.size() - 1;
                            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                                mOnPlaybackStateChangeListeners.get(i).onMusicCompleteAutoJump();
                            }
                            return;
                        }
                    }
                    // SEQUENTIAL and SHUFFLE have no case in this switch, so the target stays as
                    // it was.
                    break;
            }
            if (mPlayList != null && mPlayList.size() == 1 && singleMusic_isLooping) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.seekTo(0);
                }
            }
            // The id of the new target is stored before processPlayRequest compares it with the
            // current song.
            mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
            processPlayRequest();
        }
    }

    /**
     * An unforced stop only acts while Playing or Paused.
     */
    private void processStopRequest() {
        processStopRequest(false);
    }

    /**
     * onError and playSong force the stop so Preparing or Stopped states are also reset. Positions
     * return to 0 and the id to -1, so a later ACTION_PLAY without an id starts at index 0.
     */
    private void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            mRequsetPlayId = -1;
            mPlayingSongPos = 0;
            mRequestPlayPos = 0;
            // let go of all resources...
            relaxResources(true);
            mAudioFocusHelper.giveUpAudioFocus();
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMusicStopped();
            }
        }
    }

    /**
     * Releases resources used by the service for playback. This includes the "foreground service"
     * status and notification, the wifi lock and possibly the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mMediaPlayer != null) {
            // After release the field must be null, because createMediaPlayerIfNeeded only builds
            // a new player when it finds null.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // The wifi lock is released whether or not the player is kept.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * 设置并开始媒体播放器
     */
    private void configAndStartMediaPlayer() {
        // 0: no audio focus
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusNoDuck) {
            // we don't have audio focus, so music to stop playing if it's playing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            return;
        }

        // 1: focus lost transiently, may duck
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusCanDuck) {
            // Ducking keeps playback running at DUCK_VOLUME instead of pausing.
            mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be relatively quiet
        } else {
            mMediaPlayer.setVolume(1.0f, 1.0f); // we can be loud.
        }

        // start is skipped when already playing, so repeated calls only adjust the volume.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * mPlayingSongPos must already be a valid index into mPlayList; the state is forced to Stopped
     * so nothing reads a half-changed player until the new source is prepared.
     */
    private void playSong() {
        mPlayingSong = mPlayList.get(mPlayingSongPos);
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer

        try {
            // Without a playlist the request ends in a forced stop, and the listeners below are
            // not notified.
            if (!mHasPlayList) {
                processStopRequest(true);
                return;
            }
            createMediaPlayerIfNeeded();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A song whose is_visible is not 1 is reported through onMusicPlayeLimit and not
            // loaded, which leaves the state Stopped and skips onPlayNewSong.
            if (mPlayingSong.is_visible != 1) {
                for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                    mOnPlaybackStateChangeListeners.get(i).onMusicPlayeLimit(mPlayingSong);
                }
                return;
            }
            String playSongPath = mPlayingSong.audio_url;
            //表示在线播放
            if (!playSongPath.contains("storage")) {
                playSongPath = BaseApplication.getProxy("audio-cache").getProxyUrl(playSongPath);
            }
            mMediaPlayer.setDataSource(playSongPath);
            // prepareAsync returns at once; playback begins in onPrepared, and onError handles a
            // failed preparation.
            mState = State.Preparing;
            setUpAsForeground(mPlayingSong.resource_name + " (loading)");
            mMediaPlayer.prepareAsync();
            if (mIsStreaming) {
                mWifiLock.acquire();
            } else {
                if (mWifiLock.isHeld()) {
                    mWifiLock.release();
                }
            }
        } catch (Exception ex) {
            Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onPlayNewSong(mPlayingSong, mPlayList.size(), mPlayingSongPos);
        }
    }

    /**
     * changePlayMode only cycles through values 0 and 1, so SEQUENTIAL and SHUFFLE never result
     * from that call.
     */
    public class PlayMode {
        public static final int SEQUENTIAL = 2;
        public static final int REPEAT = 1;
        public static final int REPEAT_SINGLE = 0;
        public static final int SHUFFLE = 3;
    }

    /**
     * Plain int constants stored in mState and exposed to clients as "playing_state".
     */
    public class State {
        // 停止播放、准备播放、播放中、暂停播放
        public static final int Stopped = 0;
        public static final int Preparing = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs the service, which
     * for a Service is the main thread, so callbacks run there.
     */
    private static class ServiceIncomingHandler extends Handler {
        WeakReference<MusicService> mServiceWeakReference = null;
        MusicService mService = null;

        public ServiceIncomingHandler(MusicService musicService) {
            mServiceWeakReference = new WeakReference<>(musicService);
            mService = mServiceWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_PLAYING_SONG_PROGRESS:
                    // The loop ends by not reposting; onPrepared and processPlayRequest start it
                    // again.
                    if (mService.mState != State.Playing) {
                        break;
                    }

                    int currentPosition = mService.mMediaPlayer.getCurrentPosition();
                    int duration = mService.mMediaPlayer.getDuration();
                    for (int i = 0; i < mService.mOnPlaybackStateChangeListeners.size(); i++) {
                        mService.mOnPlaybackStateChangeListeners.get(i)
                                .onPlayProgressUpdate(currentPosition, duration);
                    }
                    // Reposting every 500 ms keeps a single message in the queue while playing.
                    mService.mServiceHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS, 500);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Initialized with the service instance so handleMessage can read its player and listeners.
     */
    private ServiceIncomingHandler mServiceHandler = new ServiceIncomingHandler(this);

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class MusicPlaybackLocalBinder extends Binder {

        /**
         * Duplicates are not checked, so a listener registered twice receives each callback twice.
         */
        public void registerOnPlaybackStateChangeListener(OnPlaybackStateChangeListener onPlaybackStateListener) {
            mOnPlaybackStateChangeListeners.add(onPlaybackStateListener);
        }

        public void unregisterOnPlaybackStateChangeListener(OnPlaybackStateChangeListener removeListener) {
            if (mOnPlaybackStateChangeListeners != null) {
                mOnPlaybackStateChangeListeners.remove(removeListener);
            }
        }

        /**
         * Only one media listener is kept; registering replaces the previous one.
         */
        public void registerOnMediaStateChangedListenter(OnMediaStateChangedListener removeListener) {
            mOnMediaStateChangedListener = removeListener;
        }

        /**
         * Clears the listener whatever argument is passed.
         */
        public void unregisterOnMediaStateChangedListenter(OnMediaStateChangedListener removeListener) {
            mOnMediaStateChangedListener = null;
        }

        public void seekToSpecifiedPosition(int progress) {
            // The seek applies only while Playing or Paused.
            if (mState == State.Playing || mState == State.Paused) {
                mMediaPlayer.seekTo(progress);
            }
        }

        public void changePlayMode() {
            // Example: REPEAT (1) becomes 0, REPEAT_SINGLE (0) becomes 1, SEQUENTIAL (2) becomes 1
            // and SHUFFLE (3) becomes 0.
            mPlayMode = (mPlayMode + 1) % 2;
            // Looping is only true for REPEAT_SINGLE, which makes the player repeat on its own.
            if (mMediaPlayer != null) {
                if (mPlayMode == PlayMode.REPEAT_SINGLE) {
                    mMediaPlayer.setLooping(true);
                } else {
                    mMediaPlayer.setLooping(false);
                }
            }
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onPlayModeChanged(mPlayMode);
            }
        }

        /**
         * Replaces the list and sets the target to 0 without starting playback; a null list clears
         * the target and id so ACTION_PLAY is ignored.
         */
        public void setCurrentPlayList(List<MusicInfo> playList) {
            mPlayList.clear();
            if (playList != null) {
                mPlayList.addAll(playList);
                mHasPlayList = true;
                mRequestPlayPos = 0;
            } else {
                mHasPlayList = false;
                mRequestPlayPos = -1;
                mRequsetPlayId = -1;
            }
        }

        /**
         * Adds each song that is not already present by equals, then starts playback from index 0
         * if nothing was loaded.
         */
        public void appendToCurrentPlayList(List<MusicInfo> playList) {
            if (playList == null) {
                return;
            }
            for (int i = 0; i < playList.size(); i++) {
                boolean isFound = false;
                for (int j = 0; j < mPlayList.size(); j++) {
                    if (mPlayList.get(j).equals(playList.get(i))) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    mPlayList.add(playList.get(i));
                }
            }
            mHasPlayList = true;
            if (mState == State.Stopped) {
                mRequestPlayPos = 0;
                processPlayRequest();
            }
        }

        /**
         * Item and position are reported as null and 0 unless a song is Playing or Paused; the
         * other values are always filled in.
         */
        public Bundle getCurrentPlayInfo() {
            Bundle bundle = new Bundle();
            MusicInfo playingItem = null;
            int currentPosition = 0;
            if (mState == State.Playing || mState == State.Paused) {
                playingItem = mPlayingSong;
                currentPosition = mMediaPlayer.getCurrentPosition();
            }
            bundle.putSerializable("playing_music_item", playingItem);
            bundle.putInt("current_play_position", currentPosition);
            bundle.putInt("playing_state", mState);
            bundle.putInt("play_mode", mPlayMode);
            bundle.putInt("playing_song_position_in_list", mPlayingSongPos);
            return bundle;
        }

        public void setSingleMusicIsLooping(boolean isLoop) {
            singleMusic_isLooping = isLoop;
        }


        public MusicInfo getCurrentBean() {
            if (mState != State.Playing && mState != State.Paused) {
                return null;
            }
            return mPlayingSong;
        }

        /**
         * Returns the target position, which can differ from the playing index after a skip or
         * removal.
         */
        public int getPlayPos() {
            return mRequestPlayPos;
        }

        public int getResourceId() {
            return mRequsetPlayId;
        }

        /**
         * Reading the player only in Playing or Paused avoids querying a released or still
         * preparing player.
         */
        public int getCurrentMusicPosition() {
            if (mState != State.Playing && mState != State.Paused) {
                return 0;
            }
            return mMediaPlayer.getCurrentPosition();
        }

        /**
         * Only the first match is removed, and a removal before the playing song shifts both
         * indexes down to keep pointing at it.
         */
        public void removeSongFromCurrenPlaylist(long resource_id) {
            if (!mHasPlayList) {
                return;
            }
            for (int i = 0; i < mPlayList.size(); i++) {
                if (mPlayList.get(i).resource_id == resource_id) {
                    if (i < mPlayingSongPos) {
                        // Decrements the playing position, then stores it. For example, with the
                        // song at 3 playing and index 1 removed, both become 2, which keeps them on
                        // the same song after the shift.
                        mRequestPlayPos = --mPlayingSongPos;
                    }
                    mPlayList.remove(i);
                    break;
                }
            }
            // Removing the last song stops playback and clears the playlist flag, so later intents
            // are ignored until a new list is set.
            if (mPlayList.size() == 0) {
                mHasPlayList = false;
                processStopRequest();
                return;
            }

            // When the removed song was playing, both indexes move back one so the next advance
            // lands on the song that slid into its slot. For example, removing song 2 of 5 sets
            // the playing index to 1, and next gives 2, formerly index 3.
            if (mPlayingSong != null && resource_id == mPlayingSong.resource_id) {
                mPlayingSongPos--;
                if (mPlayMode == PlayMode.SHUFFLE && mPlayQueue.size() != 0) {
                    mRequestPlayPos = mPlayQueue.pop();
                } else {
                    mRequestPlayPos--;
                }
            }
        }
    }

    /**
     * State 0 means unplugged and pauses a playing song; state 1 resumes only a Paused song. A
     * missing state reads as 2 and does nothing.
     */
    private final BroadcastReceiver mHeadsetPlugInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                if (intent == null) {
                    return;
                }
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 2) == 0) { //表示为插出
                        if (mState == State.Playing) {
                            processPauseRequest();  //暂停播放
                        }
                    } else if (intent.getIntExtra("state", 2) == 1) {
                        if (mState == State.Paused) {
                            // Resumption works through the stored id, which still matches the
                            // paused song, so processPlayRequest takes its resume path.
                            processPlayRequest();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Starts false, so screen-off opens the lock activity until a LOCK_SCREEN broadcast says
     * otherwise.
     */
    private boolean mIsLocked;
    private final BroadcastReceiver mLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("command");
            handleCommandIntent(intent);
        }
    };

    /**
     * LOCK_SCREEN updates mIsLocked, defaulting to true when the extra is missing; screen-off
     * while Playing and unlocked opens "/resource/LockActivity" through ARouter.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside an activity
     * context.
     */
    private void handleCommandIntent(Intent intent) {
        final String action = intent.getAction();
        if (LOCK_SCREEN.equals(action)) {
            mIsLocked = intent.getBooleanExtra("islock", true);
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (mState == State.Playing && !mIsLocked) {
                ARouter.getInstance().build("/resource/LockActivity").withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        }
    }

    private void setUpAsForeground(String text) {
    }

    private void updateNotification(String text) {
    }
}
