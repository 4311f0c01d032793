/*
 * Plays a playlist of songs through one shared MediaPlayer inside an Android service, driven by
 * start intents (play, pause, stop, next, previous, load playlist) and by calls through a local
 * Binder. The playlist, playback state, playing song and requested position and id are static, so
 * static getters can read them without binding. A play request sets mRequestPlayPos and
 * mRequsetPlayId, then processPlayRequest either starts a new song through playSong (reset the
 * player, set a proxied URL, prepareAsync) or resumes the paused one. onPrepared then moves the
 * state to Playing and starts the player, and onCompletion advances through processNextRequest.
 * Changes are reported to registered OnPlaybackStateChangeListener objects and posted as
 * MusicPlayEvent on the default EventBus, while a Handler loop pushes progress every 500 ms during
 * playback.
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
import android.net.ConnectivityManager;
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

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.listener.OnMediaStateChangedListener;
import zalverio.com.hbase.listener.OnPlaybackStateChangeListener;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the player's prepared, completion and error listener and as the audio-focus
 * callback, so every player and focus event comes back into this one instance.
 */
public class MusicService2 extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioFocusHelper.MusicFocusable {

    /**
     * onStartCommand compares the incoming action against these; ACTION_PREVIOUS and ACTION_NEXT
     * are compared again in playSong to choose the skip direction for a song that cannot be
     * played.
     */
    public static final String ACTION_PLAY = "com.zalverio.action.PLAY2";
    public static final String ACTION_PAUSE = "com.zalverio.action.PAUSE2";
    public static final String ACTION_STOP = "com.zalverio.action.STOP2";
    public static final String ACTION_NEXT = "com.zalverio.action.NEXT2";
    public static final String ACTION_PREVIOUS = "com.zalverio.action.PREVIOUS2";
    public static final String ACTION_PLAY_LIST = "com.zalverio.action.PLAYLIST2";

    static final String TAG = MusicService2.class.getSimpleName();
    // The volume we set the media player to when we lose audio focus, but are
    // allowed to reduce the volume instead of stopping playback.
    private static final float DUCK_VOLUME = 0.1f;
    /**
     * Read by processNextRequest and processPreviousRequest: when the playlist holds exactly one
     * song and this is true, the player is set to loop and rewound to 0. onDestroy sets it back to
     * true.
     */
    public boolean singleMusic_isLooping = true;// 单曲时是否循环播放

    /**
     * Static, so static helpers such as updatCurrentPlayList and getCurrentPlayList share the same
     * list; onDestroy sets it to null, and each setter recreates it when it finds null.
     */
    private static ArrayList<MusicInfo> mPlayList = new ArrayList<>();
    
    private static PlayListBean mPlayListBean = null;
    // These are the possible repeat modes
    public class PlayMode {
        public static final int REPEAT_SINGLE = 0;
        public static final int REPEAT = 1;
        public static final int SEQUENTIAL = 2;
        public static final int SHUFFLE = 3;
    }

    /**
     * Starts at REPEAT (1); the switches in processNextRequest and processPreviousRequest
     * interpret it.
     */
    private int mPlayMode = PlayMode.REPEAT; // the current repeat mode

    /**
     * Stopped moves to Preparing in playSong, Preparing to Playing in onPrepared, Playing and
     * Paused swap on pause and resume, and processStopRequest returns any state to Stopped.
     * isPlaying treats Preparing as playing.
     */
    public class State {
        public static final int Stopped = 0;
        public static final int Preparing = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
    }

    /**
     * Static so that static getters such as isPlaying and getCurrentPlayingSong can report it
     * without a service reference.
     */
    private static int mState = State.Stopped; // the current playback state
    /**
     * Assigned in playSong before preparing, so it can be non-null while the state is Stopped or
     * Preparing; getCurrentPlayingSong hides it in those states, getCurrentSong does not.
     */
    private static MusicInfo mPlayingSong = null;
    /**
     * Index of mPlayingSong in mPlayList, copied from mRequestPlayPos by processPlayRequest
     * whenever a new song is chosen; processNextRequest steps from this value rather than from
     * mRequestPlayPos.
     */
    private int mPlayingSongPos = 0; // position of the playing song in the list
    /**
     * resource_id of the requested song, -1 when none; processPlayRequest compares it with the
     * playing song's id to choose between starting a new song and resuming.
     */
    private static int mRequsetPlayId = -1;
    /**
     * Index into mPlayList of the requested song, -1 when none; onStartCommand only plays when it
     * is not -1.
     */
    private static int mRequestPlayPos = -1;
    /**
     * Created lazily by createMediaPlayerIfNeeded and set back to null by relaxResources(true), so
     * every direct use depends on the state checks around it.
     */
    private static MediaPlayer mMediaPlayer = null; // the media player for the music
    /**
     * Holds a single listener; registering another replaces the previous one.
     */
    private OnMediaStateChangedListener mOnMediaStateChangedListener;

    /**
     * The media listener hears about completion first, then the list advances as a non-user
     * request, so in REPEAT_SINGLE the player is set to loop instead of moving on.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (null != mOnMediaStateChangedListener) {
            mOnMediaStateChangedListener.onCompleted();
        }
        processNextRequest(false);
    }

    /**
     * Listeners are notified in registration order; onDestroy clears the list and sets it to null.
     */
    private ArrayList<OnPlaybackStateChangeListener> mOnPlaybackStateChangeListeners = new ArrayList<OnPlaybackStateChangeListener>();

    private MusicPlaybackLocalBinder mBinder = new MusicPlaybackLocalBinder();

    /**
     * Returned by onBind for clients in the same process; its methods read and write the same
     * fields as the intent path, so a change made here is seen by the static getters too.
     */
    public class MusicPlaybackLocalBinder extends Binder {
        public void registerOnPlaybackStateChangeListener(OnPlaybackStateChangeListener listener) {
            mOnPlaybackStateChangeListeners.add(listener);
        }

        /**
         * The null check covers calls that arrive after onDestroy has set the list to null.
         */
        public void unregisterOnPlaybackStateChangeListener(OnPlaybackStateChangeListener listener) {
            if (mOnPlaybackStateChangeListeners != null) {
                mOnPlaybackStateChangeListeners.remove(listener);
            }
        }

        public void registerOnMediaStateChangedListenter(OnMediaStateChangedListener listener) {
            mOnMediaStateChangedListener = listener;
        }

        /**
         * Clears the slot whatever listener is passed in.
         */
        public void unregisterOnMediaStateChangedListenter(OnMediaStateChangedListener listener) {
            mOnMediaStateChangedListener = null;
        }

        /**
         * Position in ms. Ignored unless Playing or Paused.
         */
        public void seekToSpecifiedPosition(int from_seeking) {
            // Outside Playing and Paused the player may be null after a stop or still preparing,
            // so the seek is skipped.
            if (mState == State.Playing || mState == State.Paused)
                mMediaPlayer.seekTo(from_seeking);
        }

        /**
         * Example: REPEAT (1) becomes 2 % 2 = 0, REPEAT_SINGLE; REPEAT_SINGLE (0) becomes 1,
         * REPEAT. SEQUENTIAL (2) becomes 3 % 2 = 1 and SHUFFLE (3) becomes 4 % 2 = 0.
         */
        public void changePlayMode() {
            mPlayMode++;
            mPlayMode %= 2;// 单曲循环和列表循环之间切换

            // In REPEAT_SINGLE the player loops on its own, and a looping MediaPlayer does not
            // fire onCompletion; in REPEAT looping is off so completion advances the list.
            if (mMediaPlayer != null) {
                if (mPlayMode == PlayMode.REPEAT) {
                    mMediaPlayer.setLooping(false);
                } else {
                    mMediaPlayer.setLooping(true);
                }
            }
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onPlayModeChanged(mPlayMode);
            }
        }

        /**
         * Same as the service's setCurrentPlayList except that mPlayListBean is left as it is.
         * Contents are replaced in place, an empty non-null list still sets mHasPlayList with
         * position 0, and nothing starts playing.
         */
        public void setCurrentPlayList(List<MusicInfo> song_list) {// 更换了播放列表
            if (mPlayList == null)
                mPlayList = new ArrayList<MusicInfo>();
            mPlayList.clear();
            if (song_list != null) {
                mPlayList.addAll(song_list);
                mHasPlayList = true;
                mRequestPlayPos = 0;
            } else {
                mHasPlayList = false;
                mRequestPlayPos = -1;
                mRequsetPlayId = -1;
            }
        }

        /**
         * Each incoming song is compared with MusicInfo.equals against every current entry, so
         * songs already present are skipped; because added songs join mPlayList, later duplicates
         * inside song_list are skipped too.
         */
        public void appendToCurrentPlayList(List<MusicInfo> song_list) {
            if (song_list == null)
                return;
            boolean isFound = false;
            for (int i = 0; i < song_list.size(); i++) {
                isFound = false;
                for (int j = 0; j < mPlayList.size(); j++) {
                    if (mPlayList.get(j).equals(song_list.get(i))) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    mPlayList.add(song_list.get(i));
                }
            }

            mHasPlayList = true;
            // Playback starts from index 0 only when Stopped; the Stopped branch of
            // processPlayRequest plays by position, so the id is not set here.
            if (mState == State.Stopped) {
                mRequestPlayPos = 0;
                processPlayRequest();
            }
        }

        /**
         * The song and the player position are only filled while Playing or Paused (null and 0
         * otherwise); state, mode and list index are always included under the keys below.
         */
        public Bundle getCurrentPlayInfo() {
            Bundle current_playing_music_item = new Bundle();
            MusicInfo bean = null;
            int current_play_position = 0;
            if (mState == State.Playing || mState == State.Paused) {
                bean = mPlayingSong;
                current_play_position = mMediaPlayer.getCurrentPosition();
            }

            current_playing_music_item.putSerializable("playing_music_item", bean);
            current_playing_music_item.putInt("current_play_position", current_play_position);
            current_playing_music_item.putInt("playing_state", mState);
            current_playing_music_item.putInt("play_mode", mPlayMode);
            current_playing_music_item.putInt("playing_song_position_in_list", mPlayingSongPos);

            return current_playing_music_item;
        }

        /**
         * Only has an effect when the playlist holds a single song.
         */
        public void setSingleMusicIsLooping(boolean looping) {
            singleMusic_isLooping = looping;
        }

        public MusicInfo getCurrentBean() {
            if (mState == State.Playing || mState == State.Paused) {
                return mPlayingSong;
            } else {
                return null;
            }
        }

        /**
         * Reads the same static field as the service's static getPlayPos.
         */
        public int getPlayPos() {
            return mRequestPlayPos;
        }

        /**
         * Storing a position does not start playback; the next ACTION_PLAY without is_resource_id
         * plays from it.
         */
        public void setPlayPos(int pos) {
            mRequestPlayPos = pos;
        }

        public int getResourceId() {
            return mRequsetPlayId;
        }

        /* 返回毫秒值 */
        public int getCurrentMusicPosition() {
            int current_play_position = 0;
            if (mState == State.Playing || mState == State.Paused) {
                current_play_position = mMediaPlayer.getCurrentPosition();
            } else {
                current_play_position = 0;
            }
            return current_play_position;
        }

        /**
         * Removes the first entry whose resource_id matches. If it lies before the playing song,
         * both indexes move down one so they still point at that song: playing at 3, removing
         * index 1, gives 2.
         */
        public void removeSongFromCurrenPlaylist(long song_id) {
            if (!mHasPlayList) {
                return;
            }

            for (int i = 0; i < mPlayList.size(); i++) {
                if (mPlayList.get(i).resource_id == song_id) {
                    if (i < mPlayingSongPos) {
                        mRequestPlayPos = --mPlayingSongPos;
                    }
                    mPlayList.remove(i);
                    break;
                }
            }

            // Emptying the list stops playback; the no-force stop only acts from Playing or
            // Paused.
            if (mPlayList.size() == 0) {
                mHasPlayList = false;
                processStopRequest();
                return;
            }

            // When the playing song itself is removed, both indexes drop by one so that a next
            // request, (pos + 1) % size, lands on the song that slid into the removed slot: size
            // 5, playing 2, remove 2, pos becomes 1, next gives 2, the former index 3. In SHUFFLE
            // the request position is popped from mPlayQueue instead.
            if (mPlayingSong != null && song_id == mPlayingSong.resource_id) {
                mPlayingSongPos--;
                if (mPlayMode == PlayMode.SHUFFLE && mPlayQueue.size() != 0) {
                    mRequestPlayPos = mPlayQueue.pop();
                } else {
                    mRequestPlayPos--;
                }
            }
        }
    }

    private AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Popped only in removeSongFromCurrenPlaylist while in SHUFFLE mode.
     */
    private LinkedList<Integer> mPlayQueue = new LinkedList<Integer>();
    private NotificationManager mNotificationManager;
    private AudioManager mAudioManager;
    /**
     * Created unheld in onCreate; playSong acquires or releases it according to mIsStreaming and
     * relaxResources releases it if held.
     */
    private WifiManager.WifiLock mWifiLock;
    private boolean mHasPlayList = false;// 当前是否存在播放列表
    private SerViceBoardCastReceiver mReceiver;
    private boolean mIsStreaming = false;
    /**
     * Nesting count of the skips playSong makes past songs that cannot be played; it caps how deep
     * those recursive skips go.
     */
    private int mLimitSkipDepth = 0;

    /**
     * On a connectivity broadcast, asks NetWorkUtils for the network type; types 0 and 1 do
     * nothing, any other type shows the application's dialog while isPlaying is true, which
     * includes Preparing.
     */
    class SerViceBoardCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int type = NetWorkUtils.getNetworkType();
                switch (type) {
                    case 0:
                    case 1:
                        break;
                    default:
                        // 如果此时播放音乐则显示dialog
                        if (isPlaying()) {
                            BaseApplication.showNetChangeMusicDialog();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Linear scan returning the first index whose resource_id matches, or -1 for a null list or no
     * match; an int id passed in is widened to long.
     */
    public static int seekPosInListById(List<MusicInfo> list, long resource_id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (resource_id == list.get(i).resource_id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Pauses on the other-player pause broadcast; processPauseRequest does nothing unless Playing,
     * and any exception is printed and dropped.
     */
    private final BroadcastReceiver mThreeAppPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                processPauseRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Notification mNotification = null;
    private ComponentName mAudioBecomingNoisyReceiverName = null;
    private Random mRandom = new Random();
    /**
     * Built during field initialisation, so it is bound to the looper of the thread creating the
     * service and handleMessage runs there.
     */
    private ServiceIncomingHandler mServiceHandler = new ServiceIncomingHandler(this);
    public static final int MESSAGE_UPDATE_PLAYING_SONG_PROGRESS = 1;

    /**
     * Each MESSAGE_UPDATE_PLAYING_SONG_PROGRESS reads position and duration, passes both to every
     * listener and reposts itself after 500 ms while Playing. Once the state leaves Playing the
     * chain ends, and processPlayRequest or onPrepared restart it when no such message is queued.
     */
    private static class ServiceIncomingHandler extends Handler {
        WeakReference<MusicService2> mServiceWeakReference = null;
        MusicService2 mService = null;

        public ServiceIncomingHandler(MusicService2 service) {
            mServiceWeakReference = new WeakReference<MusicService2>(service);
            mService = mServiceWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_PLAYING_SONG_PROGRESS:
                    if (mService.mState == State.Playing) {
                        int msecond_pass = mService.mMediaPlayer.getCurrentPosition();
                        int msecond_duration = mService.mMediaPlayer.getDuration();
                        for (int i = 0; i < mService.mOnPlaybackStateChangeListeners.size(); i++) {
                            mService.mOnPlaybackStateChangeListeners.get(i).onPlayProgressUpdate(msecond_pass, msecond_duration);
                        }
                        // 500 ms gives about two progress updates per second.
                        mService.mServiceHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS, 500);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Static replacement of the list contents that leaves mHasPlayList, positions and ids
     * untouched; a null or empty input leaves the list empty.
     */
    public static void updatCurrentPlayList(List<MusicInfo> song_list) {
        if (mPlayList == null)
            mPlayList = new ArrayList<MusicInfo>();
        mPlayList.clear();
        if (song_list != null && song_list.size() > 0) {
            mPlayList.addAll(song_list);
        }
    }

    /**
     * Stores the bean even when it is null, unlike setCurrentPlayListBean. A null playlist clears
     * the play flag and sets both request values to -1.
     */
    public void setCurrentPlayList(ArrayList<MusicInfo> playList,PlayListBean playListBean) {// 更换了播放列表
        MusicService2.mPlayListBean = playListBean;
        if (mPlayList == null)
            mPlayList = new ArrayList<MusicInfo>();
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
     * Creates the unheld Wi-Fi lock, registers the media-button component and the audio-focus
     * helper, and registers four broadcast receivers; onDestroy unregisters each of them, so a
     * receiver added here needs a matching removal there.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating MusicService");

        // Create the Wifi lock (this does not acquire the lock, this just
        // creates it)
        mWifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

        // 获得系统通知服务
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Points at the support library's MediaButtonReceiver declared under this application's
        // package.
        mAudioBecomingNoisyReceiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mAudioBecomingNoisyReceiverName);
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        // screen off and lock screen callbacks
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(LOCK_SCREEN);
        registerReceiver(mLockReceiver, iFilter);
        // headset plug listener
        IntentFilter ifa = new IntentFilter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ifa.addAction(Intent.ACTION_HEADSET_PLUG);
        } else {
            ifa.addAction(Intent.ACTION_HEADSET_PLUG);
        }
        registerReceiver(mHeadsetPlugInReceiver, ifa);
        // 其他播放器发出的暂停命令
        IntentFilter threeAppfilter = new IntentFilter();
        // Pause broadcasts with this action are handled by mThreeAppPlay.
        threeAppfilter.addAction("com.android.music.musicservicecommand.pause");
        registerReceiver(mThreeAppPlay, threeAppfilter);
        registerNetReciver();
    }

    private void registerNetReciver() {// 注册网络广播
        mReceiver = new SerViceBoardCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Last action seen by onStartCommand; playSong reads it to choose the skip direction, and
     * handleCommandIntent uses its own local variable, so screen and lock broadcasts never change
     * it.
     */
    String action;

    /**
     * A null intent shows a toast; a null action is ignored. Every path returns START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            ToastUtils.showShort("播放失败！");
            return START_NOT_STICKY;
        }
        action = intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }

        if (action.equals(ACTION_PLAY)) {
            if (mHasPlayList) {
                // With is_resource_id the position is looked up from the id and may come back -1,
                // in which case nothing plays; otherwise the id is taken from the stored position.
                if (intent.getBooleanExtra("is_resource_id", false)) {
                    mRequsetPlayId = intent.getIntExtra("request_play_id", 0);
                    mRequestPlayPos = seekPosInListById(mPlayList, mRequsetPlayId);
                } else {
                    if (mRequestPlayPos != -1) {
                        mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
                    }
                }
                if (mRequestPlayPos != -1) {
                    processPlayRequest();
                }
            }
        } else if (action.equals(ACTION_PAUSE)) {
            processPauseRequest();
        } else if (action.equals(ACTION_STOP)) {
            processStopRequest();
        } else if (action.equals(ACTION_PREVIOUS)) {
            if (mHasPlayList) {
                processPreviousRequest(true);
            }
        } else if (action.equals(ACTION_NEXT)) {
            if (mHasPlayList) {
                processNextRequest(true);
            }
        } else if (action.equals(ACTION_PLAY_LIST)) {
            // The list replaces the current one, then the position extra (default -1) overrides
            // the 0 set by setCurrentPlayList; -1 loads the list without playing.
            ArrayList<MusicInfo> playList = (ArrayList<MusicInfo>) intent.getSerializableExtra("paly_list_song");
            mPlayListBean = (PlayListBean) intent.getSerializableExtra("paly_list_playlistbean");
            setCurrentPlayList(playList,mPlayListBean);
            mRequestPlayPos = intent.getIntExtra("paly_list_song_position", -1);
            if (mRequestPlayPos != -1) {
                mRequsetPlayId = playList.get(mRequestPlayPos).resource_id;
                processPlayRequest();
            }
        }
        return START_NOT_STICKY; // Means we started the service, but don't want
        // it to restart in case it's killed.

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    /**
     * Returns the song only while Playing or Paused.
     */
    public static MusicInfo getCurrentPlayingSong() {
        if (mState == State.Playing || mState == State.Paused) {
            return mPlayingSong;
        } else {
            return null;
        }
    }

    /**
     * Falls back to the list entry at the requested position when no song has been assigned, so it
     * can return a song before anything plays.
     */
    public static MusicInfo getCurrentSong() {// 获取当前歌曲
        if (mPlayingSong != null) {
            return mPlayingSong;
        } else if (mPlayList != null && mRequestPlayPos != -1) {
            return mPlayList.get(mRequestPlayPos);
        } else {
            return null;
        }
    }

    public static void setCurrentPlayingSong(MusicInfo musicInfo) {
        mPlayingSong = musicInfo;
    }

    public static List<MusicInfo> getCurrentPlayList() {
        return mPlayList;
    }

    public static MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public static PlayListBean getCurrentPlayListBean() {
        return mPlayListBean;
    }

    /**
     * The parameter shadows the static field; a null value is ignored, so this cannot clear the
     * bean, and the qualified name below writes the static field.
     */
    public static void setCurrentPlayListBean(PlayListBean mPlayListBean) {
        if (mPlayListBean == null)
            return;
        MusicService2.mPlayListBean = mPlayListBean;
    }

    /**
     * Preparing counts as playing, so the connectivity receiver also reacts while a song is still
     * loading.
     */
    public static boolean isPlaying() {
        return mState == State.Playing || mState == State.Preparing;
    }

    public static int getPlayPos() {
        return mRequestPlayPos;
    }

    public static void setPlayPos(int pos) {
        mRequestPlayPos = pos;
    }

    public static int getResourceId() {
        return mRequsetPlayId;
    }

    /**
     * The forced stop runs first so listeners still receive onMusicStopped before the list is
     * cleared. The static playlist is then set to null, so later static readers see null.
     */
    @Override
    public void onDestroy() {
        singleMusic_isLooping = true;

        processStopRequest(true);
        if (mAudioManager != null && mAudioBecomingNoisyReceiverName != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mAudioBecomingNoisyReceiverName);
        }
        mOnPlaybackStateChangeListeners.clear();
        mOnPlaybackStateChangeListeners = null;
        if (mPlayList != null) {
            mPlayList.clear();
            mPlayList = null;
        }
        unregisterReceiver(mLockReceiver);
        unregisterReceiver(mHeadsetPlugInReceiver);
        unregisterReceiver(mThreeAppPlay);
        unregisterReceiver(mReceiver);
    }

    private void updateNotification(String text) {
    }

    private void setUpAsForeground(String text) {
    }

    /**
     * After the toast and a log line chosen by the error code, a forced stop releases the player;
     * returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showShort("正在拼命缓冲中！");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.e(TAG, "Error: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, extra=" + String.valueOf(extra));
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "Error: MEDIA_ERROR_SERVER_DIED, extra=" + String.valueOf(extra));
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "Error: MEDIA_ERROR_UNKNOWN, extra=" + String.valueOf(extra));
                break;
            // -38 has its own branch logging the raw what and extra values.
            case -38:
                Log.e(TAG, "Error: what" + what + ", extra=" + extra + "," + "see at http://blog.example/media-error.html");
                break;
            default:
                Log.e(TAG, "Error: what" + what + ", extra=" + extra);
                break;
        }
        processStopRequest(true);
        return true;
    }

    /**
     * Called after prepareAsync. The state becomes Playing before the progress loop starts,
     * because the handler only reposts while Playing; any exception is printed and dropped.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mState = State.Playing;
            updateNotification(mPlayingSong.resource_name + " (playing)");
            configAndStartMediaPlayer();
            if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
                mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        Log.i(TAG, "gained audio focus.");
    }

    /**
     * If the player is still running, configAndStartMediaPlayer re-reads the focus: no focus
     * pauses, duckable focus drops the volume to 0.1.
     */
    @Override
    public void onLostAudioFocus() {
        Log.i(TAG, "lost audio focus.");

        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                configAndStartMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates a player holding a partial wake lock while playing and wires this
     * service as its listener; later calls reset the existing player to idle so setDataSource can
     * be called again.
     */
    private void createMediaPlayerIfNeeded() {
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
     * Requests audio focus first, then picks one of three paths. Example: Paused on id 42 with a
     * request for 42 resumes; a request for 43, or any request while Stopped, starts a new song.
     * Playing or Preparing with the same id only calls start if the player loops.
     */
    private void processPlayRequest() {
        mAudioFocusHelper.tryToGetAudioFocus();
        if (mState != State.Stopped && mPlayingSong == null) {
            mPlayingSongPos = mRequestPlayPos;
            playSong();
        } else if (mState == State.Stopped || mPlayingSong.resource_id != mRequsetPlayId) {
            mPlayingSongPos = mRequestPlayPos;
            playSong();
        } else {
            if (mState == State.Paused && mPlayingSong.resource_id == mRequsetPlayId) {
                mState = State.Playing;
                setUpAsForeground(mPlayingSong.resource_name + " (playing)");
                configAndStartMediaPlayer();
            } else {
                if (mMediaPlayer.isLooping()) {
                    mMediaPlayer.start();
                }
            }
        }
        // Listeners, the EventBus event and the progress loop are triggered on every path,
        // including the one that changes nothing.
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onMusicPlayed();
        }
        EventBus.getDefault().post(new MusicPlayEvent(MusicPlayEvent.TYPE_PLAYED));
        if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
            mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        }
    }

    /**
     * Only acts from Playing. relaxResources(false) keeps the player so a resume continues at the
     * same position, while the Wi-Fi lock and foreground state are dropped.
     */
    private void processPauseRequest() {
        if (mState == State.Playing) {
            // Pause media player and cancel the 'foreground service' state.
            mState = State.Paused;
            mMediaPlayer.pause();
            relaxResources(false);
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMusicPaused();
            }
            EventBus.getDefault().post(new MusicPlayEvent(MusicPlayEvent.TYPE_PAUSED));
        }
    }

    /**
     * Ignored while Preparing. In REPEAT_SINGLE a user request steps back with wrap and an
     * automatic one just loops; REPEAT and SEQUENTIAL wrap from index 0 to size - 1, so 0 with 5
     * songs gives 4. It steps from mRequestPlayPos, whereas next steps from mPlayingSongPos.
     */
    private void processPreviousRequest(boolean fromUser) {
        if (mState == State.Playing || mState == State.Paused || mState == State.Stopped) {
            switch (mPlayMode) {
                case PlayMode.REPEAT_SINGLE:
                    if (fromUser) {
                        if (--mRequestPlayPos < 0) {
                            mRequestPlayPos = mPlayList.size() - 1;
                        }
                    } else {
                        mMediaPlayer.setLooping(true);
                    }
                    break;
                case PlayMode.REPEAT:
                case PlayMode.SEQUENTIAL:
                    --mRequestPlayPos;
                    if (mRequestPlayPos < 0) {
                        mRequestPlayPos = mPlayList.size() - 1;
                    }
                    break;
            }

            // For a one-song looping list the existing player is rewound; processPlayRequest then
            // sees the same id and, unless Stopped or Paused, only calls start on the looping
            // player.
            if (mPlayList != null && mPlayList.size() == 1 && singleMusic_isLooping) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.seekTo(0);
                }
            }

            mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
            processPlayRequest();
        }
    }

    /**
     * An empty list is a no-op. Example: playing index 4 of 5 gives (4 + 1) % 5 = 0. With
     * MusicConstant.is_auto_jump set, wrapping to 0 in REPEAT instead parks at the last index,
     * fires onMusicCompleteAutoJump and returns without playing.
     */
    private void processNextRequest(boolean fromUser) {
        if (mPlayList.size() == 0) {
            return;
        }
        if (mState == State.Playing || mState == State.Paused || mState == State.Stopped) {
            switch (mPlayMode) {
                // On completion (fromUser false) the position is unchanged and looping is switched
                // on, so processPlayRequest usually sees the same id and, with looping now on,
                // restarts the song.
                case PlayMode.REPEAT_SINGLE:
                    if (fromUser) {
                        mRequestPlayPos = (mPlayingSongPos + 1) % mPlayList.size();
                    } else {
                        mMediaPlayer.setLooping(true);
                    }
                    break;
                case PlayMode.REPEAT:
                    mRequestPlayPos = (mPlayingSongPos + 1) % mPlayList.size();
                    if (MusicConstant.is_auto_jump && mRequestPlayPos == 0) {
                        mRequestPlayPos = mPlayList.size() - 1;
                        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                            mOnPlaybackStateChangeListeners.get(i).onMusicCompleteAutoJump();
                        }
                        return;
                    }
                    break;
            }

            if (mPlayList != null && mPlayList.size() == 1 && singleMusic_isLooping) {// 单首且循环播放时从头循环
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.seekTo(0);
                }
            }

            mRequsetPlayId = mPlayList.get(mRequestPlayPos).resource_id;
            processPlayRequest();
        }
    }


    /**
     * Without force, only Playing or Paused is stopped.
     */
    private void processStopRequest() {
        processStopRequest(false);
    }

    /**
     * Stops playback.
     *
     * @param force True to force the player onto the stopped state even if the player is not in the playing state.
     */
    private void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            mRequsetPlayId = -1;
            mPlayingSongPos = mRequestPlayPos = 0;

            relaxResources(true);
            mAudioFocusHelper.giveUpAudioFocus();

            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMusicStopped();
            }
            EventBus.getDefault().post(new MusicPlayEvent(MusicPlayEvent.TYPE_STOPPED));
        }
    }

    /**
     * Always leaves the foreground state and releases a held Wi-Fi lock; the player is released
     * and set to null only when asked.
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        stopForeground(true);

        if (releaseMediaPlayer && mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }

    }

    /**
     * No focus pauses a running player and returns without starting; duckable focus plays at
     * DUCK_VOLUME and full focus at 1.0. start is only called when the player is not already
     * running, so repeated calls do not restart it.
     */
    private void configAndStartMediaPlayer() {

        // 0: no focus, 1: no focus but may duck
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusNoDuck) {
            if (mMediaPlayer.isPlaying()) {
                processPauseRequest();
            }
            return;
        } else if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NoFocusCanDuck) {
            mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be relatively quiet
        } else {
            mMediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * The state extra 0 pauses when Playing and 1 resumes when Paused; the default of 2 makes a
     * missing or other value do nothing. The headset broadcast is sticky, so one is delivered
     * right after registration.
     */
    private final BroadcastReceiver mHeadsetPlugInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // headset plugged in or out
                if (intent != null && intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 2) == 0) {// unplugged
                        if (mState == State.Playing) {// playing
                            processPauseRequest();
                        }
                    } else if (intent.getIntExtra("state", 2) == 1) {// plugged
                        if (mState == State.Paused) {// pausing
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
     * Takes the song at mPlayingSongPos and drops to Stopped before loading it, releasing
     * everything except the player. Without a playlist it force-stops.
     */
    private void playSong() {
        mPlayingSong = mPlayList.get(mPlayingSongPos);
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer
        try {
            if (!mHasPlayList) {
                processStopRequest(true); // stop everything!
                return;
            }

            // set the source of the media player
            createMediaPlayerIfNeeded();

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A song whose is_visible is not 1 is reported through onMusicPlayeLimit, then skipped
            // recursively in the direction of the last start action. Each nested skip raises
            // mLimitSkipDepth, and reaching the playlist size ends the chain: with 3 songs that
            // all fail this check, depth goes 0, 1, 2, 3 and the call at 3 returns.
            if (mPlayingSong.is_visible != 1) {
                for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                    mOnPlaybackStateChangeListeners.get(i).onMusicPlayeLimit(mPlayingSong);
                }
                if (mLimitSkipDepth >= mPlayList.size()) {
                    return;
                }
                mLimitSkipDepth++;
                if (action.equals(ACTION_PREVIOUS)) {
                    if (mHasPlayList) {
                        processPreviousRequest(true);
                    }
                } else if (action.equals(ACTION_NEXT)) {
                    if (mHasPlayList) {
                        processNextRequest(true);
                    }
                } else {
                    if (mHasPlayList) {
                        processNextRequest(true);
                    }
                }
                mLimitSkipDepth--;
                return;
            }

            String url = mPlayingSong.audio_url;
            // The player reads through the local URL that the application's audio-cache proxy
            // returns for the song URL.
            String proxyUrl = BaseApplication.getProxy("audio-cache").getProxyUrl(url);

            mMediaPlayer.setDataSource(proxyUrl);

            mState = State.Preparing;
            setUpAsForeground(mPlayingSong.resource_name + " (loading)");

            // Returns at once; onPrepared or onError follows, and until then the state is
            // Preparing.
            mMediaPlayer.prepareAsync(); // prepare async to not block main
            // thread

            if (mIsStreaming) {
                mWifiLock.acquire();
            } else if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }

        } catch (Exception ex) {
            Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
        // Listeners get the song, the list size and its index; the read record is updated with the
        // song's resource_id.
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onPlayNewSong(mPlayingSong, mPlayList.size(), mPlayingSongPos);
        }
        EventBus.getDefault().post(new MusicPlayEvent(MusicPlayEvent.TYPE_PLAY_NEW_SONG));
        MusicPlayManager.getInstance().updataRead(mPlayingSong.resource_id);
    }

    /**
     * 屏幕锁定的后台通知栏回调
     */
    public static final String LOCK_SCREEN = "com.wm.remusic.lock2";
    /**
     * Updated from LOCK_SCREEN broadcasts, true when the extra is missing; while true, turning the
     * screen off does not open the lock screen page.
     */
    private boolean mIsLocked;

    private final BroadcastReceiver mLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommandIntent(intent);
        }
    };


    /**
     * Screen off while Playing and not locked routes to the lock screen activity;
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    private void handleCommandIntent(Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 处理锁屏
            if (mState == State.Playing && !mIsLocked) {
                ARouter.getInstance().build("/resource/LockActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        } else if (LOCK_SCREEN.equals(action)) {// 处理屏幕锁定的通知栏回调
            mIsLocked = intent.getBooleanExtra("islock", true);

        }
    }

}
