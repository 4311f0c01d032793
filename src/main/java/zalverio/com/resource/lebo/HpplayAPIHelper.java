/*
 * Drives casting a video to a TV through the HpplayLinkControl SDK and reports playback state back
 * to the caller. A single shared instance from create() runs this sequence: initialise the SDK,
 * run a device search, let the user pick a device in SelectDeviceWindow (or reconnect to the TV
 * whose MAC was saved after the last successful push), connect, then push the URL. SDK callbacks
 * arrive in onResultDate, onDeviceCallback and the search callbacks, and are turned into
 * HpplayAPICallBack calls, EventBus events and Handler messages. The playing flags and the cached
 * URL, picture and progress are shared state that the later steps read.
 */
package zalverio.com.resource.lebo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.bean.MediaStateInfo;
import com.hpplay.callback.AuthorizationCodeCallBack;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.ScreenCodeCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.link.HpplayLinkControl;
import com.socks.library.KLog;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.VoteScreenEvent;
import zalverio.com.hbase.eventbusbean.VoteScreenExitEvent;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 用于乐播投屏操作与接口回调
 *
 */
public class HpplayAPIHelper implements CastDeviceCallback, ExecuteResultCallBack, TransportCallBack, ScreenCodeCallBack {

    private static final String TAG = "HpplayAPIHelper";

    /**
     * Shared instance returned by create(); startToVoteScreen, showVoteScreen and
     * createPopupWindow call through this field, so create() must run before any of them.
     */
    private static HpplayAPIHelper hpplayAPIHelper;

    //fromWhere标识，用来标识呼出弹窗来源于是否是use mDNS搜索
    public static int fromCreatePopupWindow = 1;
    public static int fromStartVoteScreen = 0;
    //乐播投屏
    private static final String mKey = "YOUR_HPPLAY_APP_KEY";
    /**
     * Stays null until initHpplayAPI runs, which is why the playback controls return early on
     * null.
     */
    public HpplayLinkControl mHpplayLinkControl;
    // Empty until a search finds devices: the picker is built with it before the first search.
    private List<CastDeviceInfo> mListDevice = new ArrayList<>();
    /**
     * Updated from SDK results: true after a successful push or start, false after a pause or any
     * exit path.
     */
    public boolean isPlaying = false;
    private Bitmap mSblurBg;
    private int mProgess; //播放进度
    private String mVideo_url;
    private CastDeviceInfo mCastDeviceInfo;
    private SelectDeviceWindow selectDeviceWindow;
    /**
     * Time of the last accepted search in milliseconds; 0 means no search yet, which skips the
     * throttle in mdns_search.
     */
    private long mPrevCastStopTimeStamp = 0;

    private Context mActContext;
    private HpplayAPICallBack mHpplayAPICallBack;
    private MediaStateInfo mVideoInfo;
    /**
     * MAC of the last TV that accepted a push, read from preferences in startToVoteScreen and
     * matched against search results in the Handler.
     */
    private String tvMac;
    private final Context mContext;

    /**
     * Must run before any search or control call, because those call mHpplayLinkControl directly;
     * it also registers this object as the transport callback.
     */
    public void initHpplayAPI() {
        mHpplayLinkControl = HpplayLinkControl.getInstance();
        mHpplayLinkControl.setDebug(!BaseApplication.isCompleteProject);//打包时设为false
        mHpplayLinkControl.initHpplayLink(mContext, mKey);
        mHpplayLinkControl.setTransportCallBack(this);
    }


    public void setHpplayAPICallBack(HpplayAPICallBack hpplayAPICallBack) {
        this.mHpplayAPICallBack = hpplayAPICallBack;
    }

    public HpplayAPIHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily builds the shared instance with the application context, so the SDK is never given an
     * Activity that could be destroyed.
     */
    public static HpplayAPIHelper create() {
        if (hpplayAPIHelper == null) {
            hpplayAPIHelper = new HpplayAPIHelper(BaseApplication.getInstance());
        }
        return hpplayAPIHelper;
    }

    /**
     * Caches the URL, blurred background and progress so that later asynchronous steps (popup,
     * connect, push) can use them without being passed them again.
     */
    public void startToVoteScreen(Context context, String videoUrl, Bitmap blurBg, int progress) {
        mActContext = context;
        mVideo_url = videoUrl;
        mSblurBg = blurBg;
        mProgess = progress;

        hpplayAPIHelper.initHpplayAPI();
        tvMac = SharedPreferencesUtils.getStringValue("from_vote_screen_device");

        // With a saved MAC it searches quietly and tries to reconnect to that TV; without one it
        // opens the picker at once.
        if (!TextUtils.isEmpty(tvMac)) {
            mdns_search(fromStartVoteScreen);
        } else {
            showVoteScreen(context, videoUrl, blurBg, progress);
        }
    }

    /*
     * 展示投屏界面
     * */
    public void showVoteScreen(Context context, String videoUrl, Bitmap blurBg, int progress) {
        mActContext = context;
        mVideo_url = videoUrl;
        mSblurBg = blurBg;
        mProgess = progress;

        // Passing fromCreatePopupWindow makes mdns_search show the picker before the search
        // results arrive.
        hpplayAPIHelper.mdns_search(fromCreatePopupWindow);
    }

    /*
     * 展示弹窗
     * */
    public void createPopupWindow(Context context, String videoUrl, Bitmap blurBg, int progress) {
        this.mVideo_url = videoUrl;
        if (selectDeviceWindow == null) {
            // The window keeps the list it was built with and is reused while it is open; later
            // results reach it through notifyData.
            selectDeviceWindow = new SelectDeviceWindow(context, mListDevice, blurBg, progress, hpplayAPIHelper);
        }

        if (!selectDeviceWindow.isShowing()) {
            // The cast to Activity means the context passed in must be an Activity; showing over a
            // finishing Activity is skipped.
            if (!((Activity) context).isFinishing()) {
                selectDeviceWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                selectDeviceWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
        // Clearing the field on dismiss makes the next call build a fresh window, and makes later
        // null checks skip a closed window.
        selectDeviceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectDeviceWindow = null;
            }
        });
    }

    /**
     * 搜索前的逻辑
     */
    public void mdns_search(final int fromWhere) {
        // Throttles searches to one per 3000 ms: a search at t=10000 followed by one at t=12000
        // gives 2000 < 3000, so the second only shows a toast and returns.
        if (0 != mPrevCastStopTimeStamp && (System.currentTimeMillis() -
                mPrevCastStopTimeStamp < 3 * 1000)) {
            ToastUtils.showShort("投屏点击太频繁,请稍后重试");
            return;
        }
        mPrevCastStopTimeStamp = System.currentTimeMillis();

        // Only the picker path opens the window here; the reconnect path opens it later, and only
        // if the saved TV is not found.
        if (fromCreatePopupWindow == fromWhere) {
            createPopupWindow(mActContext, mVideo_url, mSblurBg, mProgess); //弹窗显示
        }
        if (selectDeviceWindow != null) {
            selectDeviceWindow.setSearchLayout(); //弹窗搜索状态更新
        }

        // The SDK callbacks only post messages to mHandler, so that the window and toast work runs
        // on the Handler's thread.
        mHpplayLinkControl.castServiceDiscovery(mContext, new CastDeviceServiceCallback() {
            @Override
            public void onNoneCastDeviceService() {
                Log.d(TAG, "castServiceDiscovery,onNoneCastDeviceService!!");
                // Discovery is stopped when nothing is found, and the picker is then shown in its
                // no-device state.
                mHpplayLinkControl.castServiceStopDiscovery();
                mHandler.sendEmptyMessage(SEARCH_NO_DEVICE);
            }

            @Override
            public void onCastDeviceServiceAvailable(List<CastDeviceInfo> list) {
                // An empty list posts nothing, so the picker stays in its searching state.
                if (list.size() <= 0) {
                    Log.e(TAG, "castServiceDiscovery,castDevice list check failed!!");
                    return;
                }
                Log.d(TAG, "castServiceDiscovery,onCastDeviceServiceAvailable!!");
                for (int i = 0; i < list.size(); i++) {
                    Log.d(TAG, "deviceName:" + list.get(i).getHpplayLinkName());
                }
                // The SDK list replaces the cached one, and fromWhere travels in message.obj so
                // the Handler knows which flow started the search.
                mListDevice = list;
                Message message = Message.obtain();
                message.obj = fromWhere;
                message.what = SEARCH_DEVICE_SUCCESS;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * 连接设备，参数为选中的设备
     *
     * @param deviceInfo
     */
    public void castConnectDevice(final CastDeviceInfo deviceInfo, final int progress) {
        // No connect callback is passed; the push is started after a fixed 600 ms delay on the
        // main thread instead of waiting for a connect result.
        mHpplayLinkControl.castConnectDevice(deviceInfo, null);
        Observable.timer(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                // mHpplayAPICallBack is called without a null check, so setHpplayAPICallBack must
                // be called before connecting.
                mHpplayAPICallBack.playClickCallBack(true);
                push_video_start(progress, deviceInfo);
                return null;
            }
        }).subscribe();
    }

    /**
     * 开始投放，存储现在选中的设备信息
     */
    public void push_video_start(final int mProgess, final CastDeviceInfo deviceInfo) {
        // Set even when the URL turns out to be empty and the method returns without pushing.
        isClickPushFlag = true;

        // Kept so that a successful PUSH_VIDEO result can save this device's MAC for the next
        // automatic reconnect.
        mCastDeviceInfo = deviceInfo;
        mVideoPlayingUrl = mVideo_url;
        if (mVideoPlayingUrl == null || TextUtils.isEmpty(mVideoPlayingUrl)) {
            return;
        }

        mHpplayLinkControl.castStartMediaPlay(this, PUSH_VIDEO, mVideoPlayingUrl, 4, mProgess);

        // Registers this object for TV state reports, which arrive in onDeviceCallback and drive
        // the progress updates and the auto-exit.
        GetPlayStopAsSDKStatus();

        KLog.e("castStartMediaPlay");
        EventBus.getDefault().post(new VoteScreenEvent());

        // Reset until the PUSH_VIDEO result in onResultDate sets it to the real outcome.
        isPlayStart = false;
        if (selectDeviceWindow != null) {
            selectDeviceWindow.dismissDelay();
        }
    }

    /*
    *重新投屏
    * */
    public void resetVoteScreen(String videoUrl) {
        if (mHpplayLinkControl == null) {
            return;
        }
        isClickPushFlag = true;

        // Pushes a new URL to the already connected TV without a start position and without
        // touching mCastDeviceInfo or the picker.
        mVideoPlayingUrl = videoUrl;
        if (mVideoPlayingUrl == null || TextUtils.isEmpty(mVideoPlayingUrl)) {
            return;
        }

        mHpplayLinkControl.castStartMediaPlay(this, PUSH_VIDEO, mVideoPlayingUrl,
                4);

        GetPlayStopAsSDKStatus();

        EventBus.getDefault().post(new VoteScreenEvent());
    }

    /**
     * 继续播放
     */
    public void play_start() {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castPlayControl(this, PLAY_START, true);//播放
    }

    /**
     * 暂停播放
     */
    public void play_pause() {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castPlayControl(this, PLAY_PAUSE, false);//暂停
    }

    /**
     * 减小音量
     */
    public void decrease_volume() {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castDeviceVolume(this, DECREASE_VOLUME, false);//仅调一下
    }

    /**
     * 停止屏显
     */
    public void play_exit() {
        if (mHpplayLinkControl == null) {
            return;
        }
        // The three exit methods all clear the same flags, post VoteScreenExitEvent and
        // disconnect; they differ only in the SDK stop call and in which HpplayAPICallBack method
        // is called.
        mHpplayLinkControl.stopPlay(this, PLAY_EXIT);
        isClickPushFlag = false;
        isPlayStart = false;
        isPlaying = false;
        EventBus.getDefault().post(new VoteScreenExitEvent());
        happlayAPIonDestroy();
    }

    /**
     * 增大音量
     */
    public void increase_volume() {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castDeviceVolume(this, INCREASE_VOLUME, true);//仅调一下
    }

    /**
     * 后台退出
     */
    public void PlayStopAsSDKExit() {
        if (mHpplayLinkControl == null) {
            return;
        }
        // Background play is turned off with the playexit flag, so the TV is asked to stop.
        mHpplayLinkControl.setIsBackgroundPlay(this, playexit, false);
        mHpplayAPICallBack.playExitCallBack(true);
        isClickPushFlag = false;
        isPlayStart = false;
        isPlaying = false;
        EventBus.getDefault().post(new VoteScreenExitEvent());
        happlayAPIonDestroy();
    }

    /**
     * 后台继续
     */
    public void PlayContinueAsSDKExit() {
        if (mHpplayLinkControl == null) {
            return;
        }
        // Same teardown as PlayStopAsSDKExit, but background play is turned on, so the TV may keep
        // playing after disconnect; onResultDate and the Handler call this on push failure or when
        // the TV reports stopped or error.
        mHpplayLinkControl.setIsBackgroundPlay(this, playexit, true);
        mHpplayAPICallBack.playContinueAsSDKExitCallBack(true);
        isClickPushFlag = false;
        isPlayStart = false;
        isPlaying = false;
        EventBus.getDefault().post(new VoteScreenExitEvent());
        happlayAPIonDestroy();
    }

    /**
     * 音量控制
     */
    private final int VOLUME_CONTROL_PROCESS = 1;

    /**
     * Sets the TV volume to an absolute value; the result comes back under VOLUME_CONTROL_PROCESS
     * and is ignored in onResultDate.
     */
    public void volume_control_process(int progress) {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castDeviceVolume(this, VOLUME_CONTROL_PROCESS, progress);
    }

    /**
     * 时间控制
     */
    private final int PLAY_CONTROL_PROCESS = 2;

    public void play_control_process(int progress) {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castSeek(this, PLAY_CONTROL_PROCESS, progress);
    }

    /*
    * 播放结束状态回调
    * */
    public void GetPlayStopAsSDKStatus() {
        if (mHpplayLinkControl == null) {
            return;
        }
        mHpplayLinkControl.castDeviceCallback(this);  //影片播放结束状态回调
    }

    public void happlayAPIonDestroy() {
        // Reset before the null check so the next progress report counts as the first one even if
        // the SDK was never initialised.
        isFirstPlayProgressCallBack = true;
        if (mHpplayLinkControl == null) {
            return;
        }
        KLog.e("happlayAPIonDestroy");
        mHpplayLinkControl.castDisconnectDevice(); //调用退出
    }

    @Override
    public void onDeviceCallback(Object obj) {
        // The cast assumes the SDK always reports a MediaStateInfo here; the Handler reads
        // mVideoInfo on its own thread.
        mVideoInfo = (MediaStateInfo) obj;
        mHandler.sendEmptyMessage(TV_PLAY_STATUS);
    }

    /**
     * 各结果回调的标识
     * 包括：播放，暂停，增大音量，减小音量，播放进度，播放信息(时间）
     */
    public boolean isPlayStart = false;
    public boolean isClickPushFlag = false;
    /**
     * Request flags echoed back in onResultDate; they share numbers with the Handler's message
     * codes below, which are a separate range read only by mHandler.
     */
    private final int PLAY_START = 4;
    private final int PLAY_PAUSE = 5;
    private final int DECREASE_VOLUME = 6;
    private final int PLAY_EXIT = 7;
    private final int INCREASE_VOLUME = 8;
    private final int playexit = 9;
    private final int PUSH_VIDEO = 10;

    String mVideoPlayingUrl = null;


    @Override
    public void onResultDate(Object arg, int flag) {
        switch (flag) {
            case VOLUME_CONTROL_PROCESS:
                break;
            case PLAY_CONTROL_PROCESS:
                break;
            case PLAY_START:
                isPlaying = (Boolean) arg;
                mHpplayAPICallBack.playstartCallBack((Boolean) arg);
                break;
            case PLAY_PAUSE:
                // The result flag means the pause worked, so a true result leaves the TV not
                // playing.
                isPlaying = !(Boolean) arg;
                mHpplayAPICallBack.playPauseCallBack((Boolean) arg);
                break;
            case PLAY_EXIT:
                break;
            case PUSH_VIDEO:
                // One push result sets the start, playing and clicked flags together.
                isPlayStart = (Boolean) arg;
                isPlaying = isPlayStart;
                isClickPushFlag = isPlayStart;
                KLog.e("isPlayStart:" + isPlayStart);
                if (isPlayStart) {
                    // Saving the MAC under this key is what lets startToVoteScreen reconnect
                    // without showing the picker next time.
                    SharedPreferencesUtils.setString("from_vote_screen_device", mCastDeviceInfo.getTvMac());
                } else {
                    ToastUtils.showShort("投屏失败，请稍后重试");
                    // A failed push tears the session down the same way a stopped TV does.
                    PlayContinueAsSDKExit();
                }
                mHpplayAPICallBack.playPlayingCallBack((Boolean) arg);
                break;
        }
    }

    /**
     * 影片播放进度回调
     */
    public boolean isFirstPlayProgressCallBack = true;

    private final int SEARCH_NO_DEVICE = 34;
    private final int SEARCH_DEVICE_SUCCESS = 35;

    @Override
    public void onTransportData(Object arg) {
        Log.e(TAG, "------" + (String) arg);
    }

    @Override
    public void onAuthorizationCode(AuthorizationCodeCallBack arg0) {
        Log.e(TAG, "-------onAuthorizationCode---------");
    }

    private final int TV_PLAY_STATUS = 2;
    private final int TV_REFUSE_CONNECET = 4;

    @Override
    public void onConnectRefuse(int arg0) {
        mHandler.sendEmptyMessage(TV_REFUSE_CONNECET);
        Log.e(TAG, "-------onConnectRefuse---------"+arg0);
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the thread whose Looper
     * was current when the helper was created.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TV_REFUSE_CONNECET:
                    ToastUtils.showShort("拒绝连接");
                    break;
                case TV_PLAY_STATUS:
                    // A report that failed to cast leaves mVideoInfo null; only a toast is shown.
                    if (mVideoInfo == null) {
                        ToastUtils.showShort("获取TV端状态失败");
                        break;
                    }
                    //传进度
                    if ("playing".equals(mVideoInfo.getState())) {
                        // Progress is the played fraction, e.g. position 30 of duration 120 gives
                        // 0.25; the flag is true only for the first report after
                        // happlayAPIonDestroy.
                        mHpplayAPICallBack.playProgressCallBack(mVideoInfo.getPosition() * 1.0F / mVideoInfo.getDuration(), isFirstPlayProgressCallBack);
                        isFirstPlayProgressCallBack = false;
                    } else if ("stoped".equals(mVideoInfo.getState()) || "error".equals(mVideoInfo.getState())) {
                        // Stopped or error on the TV ends the session; any other state is ignored.
                        PlayContinueAsSDKExit();
                    }
                    break;
                case SEARCH_NO_DEVICE:
                    // Shows the picker for both flows, then switches it to its no-device state.
                    createPopupWindow(mActContext, mVideo_url, mSblurBg, mProgess); //弹窗展示
                    if (selectDeviceWindow != null) {
                        selectDeviceWindow.noDevice();
                    }
                    break;
                case SEARCH_DEVICE_SUCCESS:
                    // fromWhere was autoboxed into msg.obj by mdns_search.
                    final boolean isFromStartVoteScreen = ((Integer) msg.obj).intValue() == fromStartVoteScreen;
                    if (isFromStartVoteScreen) { //由开始投屏进来的
                        for (CastDeviceInfo info : mListDevice) {
                            if (info.getTvMac().equals(tvMac)) {
                                castConnectDevice(info, mProgess);
                                mHpplayLinkControl.castServiceStopDiscovery();
                                // Returning ends handleMessage at once, so the picker is not
                                // opened once the saved TV is connected.
                                return;
                            }
                        }
                        // The saved TV was not in the results, so the user picks from the whole
                        // list instead.
                        createPopupWindow(mActContext, mVideo_url, mSblurBg, mProgess); //弹窗展示
                        selectDeviceWindow.notifyData(mListDevice);
                    } else {
                        // The picker flow refreshes the list after a one-second delay, and only if
                        // the window has not been dismissed in the meantime.
                        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                if (selectDeviceWindow != null) {
                                    selectDeviceWindow.notifyData(mListDevice);
                                }
                                return null;
                            }
                        }).subscribe();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
