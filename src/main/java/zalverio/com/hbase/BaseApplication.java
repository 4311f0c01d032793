/*
 * Keeps app-wide static state in one place: the login session (user id, token, accid token),
 * cached user, baby and basic-info objects, draft fields for writing posts, a shared thread pool,
 * two media cache proxies and the mobile-data warning dialogs. init should run first, because the
 * cache, preference and proxy calls all read the Application it stores. Session values are held in
 * fields and mirrored in SharedPreferences, while larger objects are mirrored in CacheUtils and
 * reloaded lazily whenever their field is null. mLogOutClearData empties both layers. Both dialog
 * methods share isNotShowNetDialog, so only one warning is open at a time.
 */
package zalverio.com.hbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;

import zalverio.com.api.Http;
import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.user.GetPromoterResponse;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.hbase.reflect.HBaseProvider;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.hybrid.manager.HybridManager;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication {

    /**
     * token
     */
    protected static String token;
    /**
     * Only the logout path writes this field. getAccidToken overwrites it from preferences on
     * every call, and setAccidToken writes only to preferences.
     */
    protected static String accid_token;
    /**
     * 用户ID
     */
    protected static int user_id = -1;
    private static int club_id;
    //app中的application
    protected static Application mApplication;
    /**
     * -1 means no baby is selected. setCurrentBabyId saves the value under "sp_baby_id", but
     * getCurrentBabyId returns only this field and never reads that key back.
     */
    public static int mCurrentBabyId = -1;
    /**
     * This field and mCurrentBaby are filled lazily from CacheUtils by their getters, and their
     * setters write both the field and the cache.
     */
    public static List<Baby> mCurrentBabyList;
    public static Baby mCurrentBaby;
    public static Baby writeBaby;
    /**
     * init copies this flag into UtilsCollection.sConfig.
     */
    public static boolean isCompleteProject = true;
    private static User mUser;
    private static GetBasicAppsZalverioInitiationResponse mBasicAppsZalverio;
    private static GetPromoterResponse mPromoter;
    public static boolean is_check = true;



    public static boolean isShowNet = true;
    /**
     * 线程池
     */
    private static ExecutorService mExecutorService;

    /**
     * init creates this with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that calls init.
     */
    public static Handler mainHandler;
    public static boolean isInitIm = false;
    public static boolean isInitSpeech = false;
    public static boolean isToGetUserInfo = false;
    public static boolean is4GDown = false;
    /**
     * getProxy builds each proxy on first request and returns the same server after that.
     */
    private static HttpProxyCacheServer proxyVideo;
    private static HttpProxyCacheServer proxyAudio;
    /**
     * 发表日志的类型 （宝宝动态或者成长备忘录）
     */
    private static Integer writeType;
    /**
     * 写日记卡片内容
     */
    private static Content tempContent = null;
    /**
     * 发表日志的类型 （宝宝id）
     */
    private static Integer writeBabyId = -1;
    /**
     * 发表日志的类型 （宝宝动态的类型id）
     */
    private static Integer writeTypeId;
    /**
     * 键盘高度
     */
    private static Integer keyBoardHeight = null;
    //图片缩略图资源
    private static Bitmap mImageThumb;
    //成长备忘录编辑内容
    private static String mCotent;
    private static Integer mMaxLines;
    /**
     * 未读消息数
     */
    private static Integer unReadMessageNumber = 0;

    public static long initTime;

    //是否不在提示非wifi环境弹框，true为不在弹出提示，false为显示提示，默认为false
    private static boolean isNotShowNetDialog = false;

    //线程工厂

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "ayb_Work_thread #" + mCount.getAndIncrement());
        }
    };
    /**
     * 核心线程池的数量，同时能够执行的线程数量
     */
    private static final int CORE_POOL_SIZE = 3;

    /**
     * mApplication must be stored before initUserData, because setUseData passes it to
     * HybridManager.
     */
    public static void init(Application app) {
        mainHandler = new Handler();
        mApplication = app;
        initUserData();
        UtilsCollection.sConfig = BaseApplication.isCompleteProject;
    }

    /**
     * 创建缓存代理
     *
     * @param type
     */
    public static HttpProxyCacheServer getProxy(String type) {
        // A null or unrecognised type returns null. For example, the first "video-cache" call
        // builds proxyVideo and later calls return that same instance.
        if (type == null) return null;
        if (type.equals("video-cache")) {
            return proxyVideo == null ? (proxyVideo = newProxy(type)) : (proxyVideo);
        }
        if (type.equals("audio-cache")) {
            return proxyAudio == null ? (proxyAudio = newProxy(type)) : (proxyAudio);
        }
        return null;
    }

    /**
     * 创建缓存代理
     */
    private static HttpProxyCacheServer newProxy(String path) {
        // The type string is passed to Utils.getCacheDir as the cache directory name, and
        // ZalveRioFileNameGenerator names the cached files.
        return new HttpProxyCacheServer.Builder(mApplication)
                .cacheDirectory(Utils.getCacheDir(mApplication, path))
                .fileNameGenerator(new ZalveRioFileNameGenerator())
                .build();
    }

    /**
     * 初始化用户数据
     */
    private static void initUserData() {
        // The locals shadow the static fields. The session is restored through setUseData only
        // when a user id was saved, and that call also sets up Http and HybridManager again.
        String token = SharedPreferencesUtils.getStringValue("sp_token");
        String accidToken = SharedPreferencesUtils.getStringValue("sp_accid_token");
        int user_id = SharedPreferencesUtils.getIntValue("sp_user_id", -1);
        if (user_id != -1)
            BaseApplication.setUseData(user_id, token, accidToken);

    }

    /**
     * 获取当前宝宝ID
     */
    public static int getCurrentBabyId() {
        return mCurrentBabyId;
    }

    /**
     * 设置当前宝宝
     */
    public static void setCurrentBabyId(@Nullable Integer currentBabyId) {
        // null is stored as -1, and the result is saved to preferences either way.
        if (currentBabyId == null)
            mCurrentBabyId = -1;
        else {
            mCurrentBabyId = currentBabyId;
        }
        SharedPreferencesUtils.setInt("sp_baby_id", mCurrentBabyId);
    }

    public static List<Baby> getCurrentBabyList() {
        // Unchecked cast from the cache; the method returns null when nothing has been saved under
        // "current_baby_list".
        if (mCurrentBabyList == null)
            mCurrentBabyList = (List<Baby>) CacheUtils.get(BaseApplication.getInstance()).getAsObject("current_baby_list");
        return mCurrentBabyList;
    }

    public static void setCurrentBabyList(List<Baby> currentBabyList) {
        mCurrentBabyList = currentBabyList;
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or the cast throws ClassCastException.
        CacheUtils.get(BaseApplication.getInstance()).put("current_baby_list", (Serializable) mCurrentBabyList);
    }


    public static Baby getCurrentBaby() {
        if (mCurrentBaby == null) {
            mCurrentBaby = (Baby) CacheUtils.get(BaseApplication.getInstance()).getAsObject("current_baby");
        }
        return mCurrentBaby;
    }

    public static void setCurrentBaby(Baby currentBaby) {
        mCurrentBaby = currentBaby;
        CacheUtils.get(BaseApplication.getInstance()).put("current_baby", mCurrentBaby);
    }


    /**
     * 存储用户ID、UserToken
     */
    public static void setUseData(int user_id, String token, String account_token) {
        // Updates memory, preferences, Http and HybridManager in turn. An empty account_token is
        // skipped, so any earlier stored accid token survives; that is why logout blanks
        // "sp_accid_token" directly.
        BaseApplication.user_id = user_id;
        BaseApplication.token = token;
        SharedPreferencesUtils.setString("sp_token", token);
        SharedPreferencesUtils.setInt("sp_user_id", user_id);

        //初始化Api接口
        Http.initializeUseData(user_id, token);

        HybridManager.getInstance().initialize(mApplication, token);

        if (!TextUtils.isEmpty(account_token)) {
            setAccidToken(account_token);
        }
    }

    public static int getClub_id() {
        return club_id;
    }

    public static void setClub_id(int club_id) {
        BaseApplication.club_id = club_id;
    }

    /**
     * 获取当前用户信息
     *
     * @return
     */
    public static User getUser() {
        // Reloads from the "user" cache entry only while the field is null.
        if (mUser == null) {
            mUser = (User) CacheUtils.get(BaseApplication.getInstance()).getAsObject("user");
        }
        return mUser;
    }

    public static void setUser(User newUser) {
        mUser = newUser;
        CacheUtils.get(BaseApplication.getInstance()).put("user", mUser);
        // The event is posted after the user is cached, so any subscriber that calls getUser gets
        // the new value.
        EventBus.getDefault().post(new AccountEvent());
    }

    /**
     * 获取用户Id
     *
     * @return
     */
    public static int getUserId() {
        // If UtilsCollection.core is null, it is set to the application before preferences are
        // read. After logout the saved id is -1, so every call reads preferences again.
        if (user_id <= 0) {
            if (UtilsCollection.core == null)
                UtilsCollection.core = mApplication;
            user_id = SharedPreferencesUtils.getIntValue("sp_user_id", -1);
        }
        return user_id;
    }


    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        // An empty or null token makes every call read preferences again; after logout that value
        // is "".
        if (token != null && !token.equals("")) return token;
        BaseApplication.token = SharedPreferencesUtils.getStringValue("sp_token");
        return BaseApplication.token;
    }


    /**
     * 获取网易accid_token
     *
     * @return
     */
    public static String getAccidToken() {
        // Always reads from preferences, so a value written by setAccidToken is seen at once.
        accid_token = SharedPreferencesUtils.getStringValue("sp_accid_token");
        return accid_token;
    }

    /**
     * 存储网易账号的accid_token
     *
     * @param accid_token
     */
    public static void setAccidToken(String accid_token) {
        // Empty values are ignored, so this method cannot clear the stored token.
        if (TextUtils.isEmpty(accid_token))
            return;
        SharedPreferencesUtils.setString("sp_accid_token", accid_token);
    }

    /**
     * 获取线程池
     *
     * @param isCore true=直接返回当前线程池；false=获取核心线程池
     * @return
     */
    public static ExecutorService getExecutor(boolean isCore) {
        // true returns the field as it is, which is null until getExecutor() has been called at
        // least once.
        if (isCore) {
            return mExecutorService;
        }
        return getExecutor();
    }

    /**
     * 获取核心线程
     *
     * @return
     */
    public static ExecutorService getExecutor() {
        // The pool is created lazily. A pool that has been shut down is replaced with a fresh
        // three-thread pool, so this method never returns a shut-down executor.
        if (mExecutorService == null)
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);

        if (mExecutorService.isShutdown()) {
            mExecutorService = null;
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
        }

        return mExecutorService;

    }


    /**
     * 获取app中所使用的application
     *
     * @return
     */
    public static Application getInstance() {
        return mApplication;
    }


    /**
     * 添加扩展命令
     *
     * @param info
     */
    public static void addExCommand(HashMap<String, Object> info) {
        // The list is loaded first so the new entry is appended to entries cached earlier; then
        // the whole list is written back under "CmdEx".
        getExtentions();
        cmdExtentions.add(info);
        CacheUtils.get(mApplication).put("CmdEx", cmdExtentions);
    }

    private static ArrayList<HashMap<String, Object>> cmdExtentions;

    /**
     * Loads "CmdEx" once and falls back to an empty list, so callers never get null.
     */
    private static ArrayList<HashMap<String, Object>> getExtentions() {
        if (cmdExtentions == null) {
            cmdExtentions = (ArrayList<HashMap<String, Object>>) CacheUtils.get(mApplication).getAsObject("CmdEx");
            if (cmdExtentions == null)
                cmdExtentions = new ArrayList<>();
        }
        return cmdExtentions;
    }

    /**
     * 获取扩展
     *
     * @return
     */
    public static ArrayList<HashMap<String, Object>> getExCommands() {
        return getExtentions();
    }

    /**
     * The key is prefixed with the user_id field as it stands; user 42 reads "42store_url". Any
     * parse exception is swallowed and null is returned.
     */
    public static StoreUrlResponse getStoreUrl() {
        StoreUrlResponse response = null;
        try {
            String url = SharedPreferencesUtils.getStringValue(user_id + "store_url");
            Gson mGson = new Gson();
            response = mGson.fromJson(url, StoreUrlResponse.class);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Writes under the same user-prefixed key that getStoreUrl reads.
     */
    public static void setStoreUrl(StoreUrlResponse response) {
        Gson gson = new Gson();
        String url = gson.toJson(response, StoreUrlResponse.class);
        SharedPreferencesUtils.setString(user_id + "store_url", url);
    }

    /**
     * Overwrites the cached "CmdEx" entry with an empty list. Unlike the other members, this is an
     * instance method.
     */
    public void clearExCommand() {
        CacheUtils.get(mApplication).put("CmdEx", new ArrayList<HashMap<String, Object>>());
    }

    public static void startUploadService() {

    }

    public static void stopUploadService() {

    }

    /**
     * The post-draft fields from here to getMaxLines live only in memory and are not persisted, so
     * a process restart loses them.
     */
    public static Integer getWriteBabyId() {
        return writeBabyId;
    }

    public static void setWriteBabyId(Integer writeBabyId) {
        BaseApplication.writeBabyId = writeBabyId;
    }

    public static Baby getWriteBaby() {
        return writeBaby;
    }

    public static void setWriteBaby(Baby writeBaby) {
        BaseApplication.writeBaby = writeBaby;
    }

    public static Integer getWriteType() {
        return writeType;
    }

    public static void setWriteType(Integer writeType) {
        BaseApplication.writeType = writeType;
    }

    public static Integer getWriteTypeId() {
        return writeTypeId;
    }

    public static void setWriteTypeId(Integer writeTypeId) {
        BaseApplication.writeTypeId = writeTypeId;
    }

    public static Integer getKeyBoardHeight() {
        return keyBoardHeight;
    }


    public static void setKeyBoardHeight(Integer keyBoardHeight) {
        BaseApplication.keyBoardHeight = keyBoardHeight;
    }

    public static Bitmap getImageThumb() {
        return mImageThumb;
    }

    public static void setImageThumb(Bitmap imageThumb) {
        mImageThumb = imageThumb;
    }

    public static String getContent() {
        return mCotent;
    }

    public static void setContent(String content) {
        mCotent = content;
    }

    public static Integer getMaxLines() {
        return mMaxLines;
    }

    public static void setMaxLines(Integer maxLines) {
        mMaxLines = maxLines;
    }

    /**
     * 获取未读数
     *
     * @return
     */
    public static Integer getUnReadMessageNumber() {
        return unReadMessageNumber;
    }

    /**
     * 设置未读数
     *
     * @param unReadCount
     */
    public static void setUnReadMessageNumber(int unReadCount) {
        // The int is boxed into the Integer field.
        unReadMessageNumber = unReadCount;
    }

    public static GetBasicAppsZalverioInitiationResponse getBasicAppsZalverio() {
        // Reloads from "apps_basic_info" only while the field is null.
        if (mBasicAppsZalverio == null)
            mBasicAppsZalverio = (GetBasicAppsZalverioInitiationResponse) CacheUtils.get(BaseApplication.getInstance()).getAsObject("apps_basic_info");
        return mBasicAppsZalverio;
    }

    public static void setBasicAppsZalverio(GetBasicAppsZalverioInitiationResponse basicAppsZalverio) {
        mBasicAppsZalverio = basicAppsZalverio;
        CacheUtils.get(BaseApplication.getInstance()).put("apps_basic_info", mBasicAppsZalverio);
    }

    public static long getCurrentLoginTime() {
        // Returns 0 if no login time has been saved.
        return (SharedPreferencesUtils.getLongValue("nim_login_time", 0L));
    }

    public static void setCurrentLoginTime(long currentLoginTime) {
        SharedPreferencesUtils.setLong("nim_login_time", currentLoginTime);
    }

    /**
     * Stops music, reports the process kill, clears push user data and the reflect provider, then
     * clears all cached objects. Fields such as mBasicAppsZalverio, mCurrentBabyId and club_id are
     * not reset here.
     */
    public static void mLogOutClearData() {
        MusicPlayManager.getInstance().stopService(mApplication);
        UtilsCollection.sReporter.onKillProcess(UtilsCollection.core);
        UtilsCollection.mPushInterface.clearJPushUserData();
        HBaseProvider.jumpAppClearReflect();
        //清除所有缓存
        CacheUtils.get(mApplication).clear();
        // Nulling these fields makes their getters read the cache again, which was just cleared,
        // so they return null.
        mUser = null;
        mCurrentBabyList = null;
        mCurrentBaby = null;
        accid_token = null;
        SharedPreferencesUtils.setString("sp_accid_token", "");
        // Saves -1 and an empty token, so the next init restores no session. The cached user,
        // baby list, current baby and accid token are emptied above.
        setUseData(-1, "", "");
    }

    public static Content getTempContent() {
        return tempContent;
    }

    public static void setTempContent(Content tempContent) {
        BaseApplication.tempContent = tempContent;
    }


    /**
     * 显示4g提示
     */
    public static void showNetChangeMusicDialog() {

        // Returns silently when there is no current activity or a warning is already up. The flag
        // is set before music stops, so an activity that is finishing leaves the music stopped and
        // further prompts blocked until the flag is reset.
        Activity mActivity = ActivityPageManager.getInstance().currentActivity();

        if (mActivity == null || isNotShowNetDialog)
            return;

        isNotShowNetDialog = true;

        MusicPlayManager.getInstance().stopMusic(mActivity);

        if (mActivity.isFinishing())
            return;

        DialogManager.getInstance().createConfirmDialog(mActivity, "您正在使用手机流量，是否继续播放",
                "取消", "继续播放", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel resets the flag so the next mobile-data event asks again; the
                        // music stays stopped.
                        isNotShowNetDialog = false;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isNotShowNetDialog = true;
                        MusicPlayManager.getInstance().startMusic(mActivity);
                    }
                }).show();

    }

    /**
     * 显示非wifi提示
     */
    public static void notWifiDialog(Context context, View parent, final NotMediaPlayListener listener) {

        // Returns when parent or listener is null; parent is otherwise unused.
        if (parent == null)
            return;

        if (listener == null)
            return;

        //为播放状态才提示
        if (listener.isPlaying()) {
            // Prompts only during playback. Playback is paused first, so if the flag is already
            // set, playback stays paused and no dialog appears.
            listener.pause();
        } else
            return;


        if (!isNotShowNetDialog) {

            isNotShowNetDialog = true;

            // Uses the passed-in context rather than the current activity.
            DialogManager.getInstance().createConfirmDialog(context, "您正在使用手机流量，是否继续播放",
                    "取消", "继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isNotShowNetDialog = false;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isNotShowNetDialog = true;

                            // "Continue" keeps the flag set and resumes playback through the
                            // listener.
                            listener.play();
                        }
                    }).show();

        }


    }

}
