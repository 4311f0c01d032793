/*
 * Runs audio and video uploads in the background and, after each finishes, publishes the matching
 * diary. Clients bind through UploadBinder to queue files and register diary details, while
 * AybOssService does the multipart upload and reports back through the callback methods here. A
 * finished upload goes to uploadVideoCover, which grabs a middle frame, uploads it as a cover and
 * then calls publishDiary. A publish result, a final failure or a publish attempt without network
 * calls uploadNextTask to start the next waiting file. refreshCache writes the task maps, waiting
 * list and completion flag under the user id after creation, completion and removal, and
 * resumeCacheTask reads them back on start, while a connectivity receiver pauses tasks when the
 * network drops and restarts them when it returns.
 */
package com.zalverio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import zalverio.com.api.data.response.school.UploadVideoCover;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.socks.library.KLog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.helper.TaskUtils;
import com.zalverio.common.UmengEventUtils;
import com.zalverio.common.helper.CrashHandler;
import com.zalverio.eventbusbean.DeleteDiaryEvent;
import zalverio.com.download.oss.AybOssService;
import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.download.service.params.UploadTaskParam;
import com.zalverio.service.presenter.UploadContract;
import com.zalverio.service.presenter.UploadPresenter;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.io.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * Serves as the OSS callback, which receives upload progress and results, and as the presenter
 * view, which receives publish results; the loading-dialog methods of that view are left empty.
 */
public class BackGroundUploadService extends Service implements AybOssService.AybOssServiceCallBack, UploadContract.View {
    private static final String TAG = "BackGroundUploadService";

    /**
     * Task type values read by UploadBinder.asyncUploadFile; only UPLOAD_OSS starts an upload
     * there, and UPLOAD_AYB_WEB is accepted and ignored.
     */
    public static final int UPLOAD_OSS = 1;

    public static final int UPLOAD_AYB_WEB = 2;

    private static final String OSS_UPLOAD_CACHE = "oss_upload_task_cache";
    private static final String DIARY_UPLOAD_CACHE = "diary_upload_task_cache";
    private static final String DIARY_UPLOAD_XMAP_CACHE = "diary_upload_x_map_cache";
    private static final String OSS_UPLOAD_WAITING_CACHE = "oss_upload_waiting_List_cache";
    private static final String OSS_UPLOAD_ING_CACHE = "oss_upload_ing_List_cache";
    /**
     * Preference key for isComplete; when it reads true on start, cached tasks are not resumed.
     */
    private static final String OSS_UPLOAD_SERVICE_STATUS = "oss_upload_service_status";
    /**
     * Used both as the cache directory name and, with the user suffix, as the key for
     * mOSSUploadMap; it holds the same string as OSS_UPLOAD_CACHE.
     */
    private final String mCacheFileName = "oss_upload_task_cache";//存取文件夹key

    private AybOssService mAybOssService;  //OSS 分片上传服务
    private UploadPresenter mUploadPresenter;
    /**
     * Holds only the most recent cover thread, and that is the only one onDestroy interrupts.
     */
    private Thread mThread;

    private UploadServiceCallBack mUploadServiceCallBack;
    private SerViceBoardCastReceiver mReceiver;

    /**
     * Keyed by the object name reported in onCreateUploadTask; resumeCacheTask sends an entry with
     * a null value straight to uploadVideoCover instead of re-uploading it.
     */
    private HashMap<String, UploadTaskParam> mOSSUploadMap = new HashMap<>();//aybOSS 上传 任务队列
    /**
     * Kept after uploadComplete so the cover thread can still find the local file; entries are
     * removed only by removeDiary or the clear in onDestroy.
     */
    private HashMap<String, String> mObjectXFileMap = new HashMap<>();// objectName 对应 filePath
    /**
     * Keyed by local video path, with "1" appended for each duplicate by setKey, so a second diary
     * for /a.mp4 is stored under /a.mp41.
     */
    private HashMap<String, UploadDiaryParam> mDiaryMap = new HashMap<>();//diary 队列
    /**
     * Compared against the size of mUploadingList, which grows only when onCreateUploadTask
     * reports a task, so a file started before that callback does not yet count.
     */
    private int mMaxExecuteTaskNum = 1;//最大同时上传任务数

    /**
     * 等待上传队列
     */
    private LinkedList<UploadTaskParam> mWaitingToUploadList = new LinkedList<>();
    /**
     * 正在上传队列
     */

    private LinkedList<String> mUploadingList = new LinkedList<>();

    /**
     * 任务是否完成
     */
    private boolean isComplete;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start builds a new AybOssService, so the tasks of the one being replaced are paused
        // first.
        if (mAybOssService != null) {
            mAybOssService.pauseAllTask();
        }
        mAybOssService = new AybOssService(this);
        Log.i(TAG, "onStartCommand: ");
        mAybOssService.setAybOssServiceCallBack(this);
        mUploadPresenter = new UploadPresenter(this);
        // True is stored once uploadNextTask has found the waiting list empty and a later
        // refreshCache has written the flag.
        isComplete = SharedPreferencesUtils.getBooleanValue(OSS_UPLOAD_SERVICE_STATUS, false);
        if (!isComplete) {
            resumeCacheTask();
        }
        // The guard inside means repeated starts register the receiver only once.
        registerNetReciver();
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerNetReciver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new SerViceBoardCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder calls into this same service instance.
        return new UploadBinder(this);
    }

    @Override
    public void updateProgress(int progress, String localFile) {
        // Only the progress value is forwarded; the local file path is dropped.
        if (mUploadServiceCallBack != null) {
            mUploadServiceCallBack.updateProgress(progress);
        }
    }

    @Override
    public void uploadComplete(String object, String localFile) {
        // The object-to-file entry stays in place, because uploadVideoCover looks up the local
        // file by object on its worker thread.
        mOSSUploadMap.remove(object);
        if (mUploadServiceCallBack != null) {
            mUploadServiceCallBack.uploadComplete();
        }
        uploadVideoCover(object);
        refreshCache();
    }

    @Override
    public void uploadFail(String info, int retryTimes, String object) {
        // Earlier retries are ignored here; only the call whose retry count equals the service's
        // maximum drops the task and moves the queue on.
        if (mAybOssService != null && retryTimes == mAybOssService.mMaxTryTimes) {
            removeTask(object);
            if (mUploadServiceCallBack != null) {
                mUploadServiceCallBack.uploadFail(info);
            }
            if (ZalveRioApplication.isCompleteProject())
                MobclickAgent.reportError(ZalveRioApplication.getInstance(), "视频上传失败异常UploadFile Exception Message--" + info);
            uploadNextTask();
        }
    }

    private void removeTask(String object) {
        mOSSUploadMap.remove(object);
        mUploadingList.remove(object);
        String localFile = mObjectXFileMap.get(object);
        // The diary is removed under the plain file path, so a diary that setKey stored under a
        // suffixed key stays in the map.
        mDiaryMap.remove(localFile);
        refreshCache();
    }

    @Override
    public void getCredentialFail(Throwable ex, boolean isOnCallback, String localFile) {

    }

    @Override
    public void onCreateUploadTask(int audioOrVideo, String uploadId, String totalMd5, String object, String localFile) {
        // The stored param carries the object name and upload id, which resumeCacheTask and the
        // network receiver use to restart under the same object.
        mOSSUploadMap.put(object, new UploadTaskParam(UPLOAD_OSS, localFile, audioOrVideo, object, totalMd5, uploadId));
        mObjectXFileMap.put(object, localFile);
        // A retry creates the task of the same object again; it stays listed once, so the one
        // removeTask or removeDiary at its end clears it.
        if (!mUploadingList.contains(object)) {
            mUploadingList.addLast(object);
        }
        // The flag is cleared before the cache write, so the stored value is updated right away.
        isComplete = false;
        refreshCache();
    }

    @Override
    public void uploadFailFromFileIO(String eMessage, String object) {
        // Unlike uploadFail, a file read error ends the task on the first report, without waiting
        // for the retry limit.
        removeTask(object);
        if (mUploadServiceCallBack != null) {
            mUploadServiceCallBack.uploadFail(eMessage);
        }
        if (ZalveRioApplication.isCompleteProject())
            MobclickAgent.reportError(ZalveRioApplication.getInstance(), "上传视频本地文件IO读取异常UploadFileIo Exception Message--" + eMessage);
        uploadNextTask();
    }

    private void isReloadAfterCrash() {
        // Resumes from cache only when no OSS task is tracked in memory, so it has no effect while
        // any task is held.
        if (mOSSUploadMap == null || mOSSUploadMap.size() == 0) {
            resumeCacheTask();
        }
    }

    private void asyncMultiPartUpload(int audioOrVideo, String localFile, String objectName) {
        // When the running tasks reach the limit, the file waits in FIFO order until
        // uploadNextTask takes it out after a publish or a final failure.
        if (mUploadingList.size() >= mMaxExecuteTaskNum) {
            UploadTaskParam taskParam = new UploadTaskParam(UPLOAD_OSS, localFile, audioOrVideo);
            mWaitingToUploadList.addLast(taskParam);
        } else {
            startUploadAsync(audioOrVideo, localFile, null);
        }
    }

    private void addDiaryParam(String currentVideoPath, UploadDiaryParam uploadDiaryParam) {
        String key = currentVideoPath;
        // setKey picks a free key, so an earlier diary for the same path is not overwritten.
        mDiaryMap.put(setKey(key), uploadDiaryParam);
        refreshCache();
    }

    /**
     * Appends "1" until the key is absent: with /a.mp4 and /a.mp41 already present, /a.mp4 becomes
     * /a.mp41, which is taken, and then /a.mp411, which is returned.
     */
    private String setKey(String currentVideoPath) {
        String key = currentVideoPath;
        if (mDiaryMap.containsKey(currentVideoPath)) {
            key = key + "1";
            key = setKey(key);
        }
        return key;
    }

    /**
     * Reverse of setKey: appends "1" until a stored key matches or the key grows past 256
     * characters, and returns it either way. For /a.mp4 stored only as /a.mp41 it returns /a.mp41.
     */
    private String getKey(String currentVideoPath) {

        String key = currentVideoPath;
        if (!mDiaryMap.containsKey(currentVideoPath)) {
            key = key + "1";
            key = key.length() > 256 ? key : getKey(key);
        }
        return key;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        Log.i(TAG, "stopService: name");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        //0. 解注册broadCastReceiver
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            // The error is only logged, so the threads, tasks and caches below are still released.
            KLog.e(e);
        }

        //1. 结束子线程
        if (mThread != null) {
            mThread.interrupt();
        }
        // 2. 取消 mAybOssService 正在运行的 上传任务
        if (mAybOssService != null) {
            mAybOssService.pauseAllTask();
        }
        mAybOssService = null;
        // Written before the collections are cleared below, so the cache keeps the unfinished
        // tasks for resumeCacheTask instead of empty ones.
        refreshCache();
        // 3. 释放线程队列
        if (mUploadingList != null) {
            mUploadingList.clear();
        }
        if (mWaitingToUploadList != null) {
            mWaitingToUploadList.clear();
        }
        //4. 清空上传任务 Map
        if (mOSSUploadMap != null) {
            mOSSUploadMap.clear();
        }
        if (mObjectXFileMap != null) {
            mObjectXFileMap.clear();
        }
        // Cleared so that a later registerNetReciver call, which returns early while this is set,
        // registers the receiver again.
        mReceiver = null;
        super.onDestroy();
    }

    /**
     * 刷新缓存
     */
    private void refreshCache() {
        // The flag goes to shared preferences and the collections are serialized into the cache;
        // mUploadingList is not stored, so running tasks come back only through mOSSUploadMap.
        SharedPreferencesUtils.setBoolean(OSS_UPLOAD_SERVICE_STATUS, isComplete);
        CacheUtils aCache = CacheUtils.get(this, mCacheFileName);
        // Every key ends in the current sp_user_id value, so each logged-in user reads and writes
        // a separate set of tasks.
        aCache.put(mCacheFileName + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mOSSUploadMap);
        aCache.put(DIARY_UPLOAD_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mDiaryMap);
        aCache.put(OSS_UPLOAD_WAITING_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mWaitingToUploadList);
        aCache.put(DIARY_UPLOAD_XMAP_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mObjectXFileMap);
    }

    public AybOssService getAybOssService() {
        return mAybOssService;
    }

    public void setAybOssService(AybOssService aybOssService) {
        mAybOssService = aybOssService;
    }

    public UploadServiceCallBack getUploadServiceCallBack() {
        return mUploadServiceCallBack;
    }

    public void setUploadServiceCallBack(UploadServiceCallBack uploadServiceCallBack) {
        this.mUploadServiceCallBack = uploadServiceCallBack;
    }

    /**
     * 获取视频封面、发表日记入口
     */
    private void uploadVideoCover(final String object) {

        // Without network no thread starts, only a toast is shown, and the object stays in the
        // running list.
        if (NetWorkUtils.isNetConnected()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file is read and the frame extracted off the main thread; a missing
                    // mapping ends the thread without publishing.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    final String localFile = mObjectXFileMap.get(object);
                    if (localFile != null) {
                        retriever.setDataSource(localFile);
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds and getFrameAtTime takes
                        // microseconds: a 10000 ms video gives timeS 5000 and a frame closest to
                        // 5,000,000 µs, its middle.
                        int timeS = Integer.valueOf(time) / 2;
                        Bitmap videoBitmap = retriever.getFrameAtTime(timeS * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (videoBitmap != null) {
                            String path = FileUtils.saveBitmap("/ayb/image", videoBitmap);
                            // If the frame cannot be saved, the diary is still published, just
                            // without a cover.
                            if (TextUtils.isEmpty(path))
                                publishDiary(object, localFile, null);
                            else
                                mUploadPresenter.uploadVideoCover(path, new SimpleCommonCallBack<UploadVideoCover>(mUploadPresenter.getCompositeSubscription()) {
                                    @Override
                                    public void onCallError(Exception e) {
                                        publishDiary(object, localFile, null);
                                    }

                                    @Override
                                    public void onCallNext(UploadVideoCover result) {
                                        String mCurrentVideoCover = result.getCover();
                                        publishDiary(object, localFile, mCurrentVideoCover);
                                    }
                                });
                        } else {
                            publishDiary(object, localFile, null);
                        }
                    }
                }
            });
            mThread.start();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    /**
     * 发布视频日记
     */
    private void publishDiary(String mCurrentRemotePath, String localFile, String mCurrentVideoCover) {
        // Without network, the diary is not published and the task is not re-queued. A toast and
        // an analytics event are produced and the queue moves on.
        if (NetWorkUtils.isNetConnected()) {
            // getKey maps the local path back to the key setKey chose when the diary was added.
            String path = getKey(localFile);
            UploadDiaryParam uploadDiaryParam = mDiaryMap.get(path);
            mUploadPresenter.publishContent(uploadDiaryParam.getCurrentContentType(), localFile, uploadDiaryParam.getCurrentAudioPath(), true,
                    uploadDiaryParam.getCurrentOpenStatus(), uploadDiaryParam.getCurrentIsbnId(), mCurrentVideoCover, uploadDiaryParam.getCurrentAudioPath(), uploadDiaryParam.getDiaryContent(), uploadDiaryParam.getImageIds(), mCurrentRemotePath, localFile, mCurrentRemotePath);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
            UmengEventUtils.umengWriteDiary("readerClub.home", "客户端无法连接网络", "");
            // Frees the running slot so uploadNextTask can start a waiting file; the diary and the
            // file mapping stay in place.
            mUploadingList.remove(mCurrentRemotePath);
            uploadNextTask();
        }
    }

    @Override
    public void onPublishContentSuccess(Content content, String localFile, String mCurrentRemotePath) {
        UmengEventUtils.umengWriteDiary("readerClub.home", "failure", "");
        TaskUtils.taskCompleteRequest();
        int mCurrentUserId = ZalveRioApplication.getUserId();
        // The per-user draft keys are cleared, so the saved unfinished diary text, images, audio,
        // video and their metadata are gone after a successful publish.
        SharedPreferencesUtils.remove("cache_text" + mCurrentUserId);
        CacheUtils.get(this).remove("it_bitmap_paths" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_audio_path" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_video_path" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_duration" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_from_where" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_content_type" + mCurrentUserId);
        //发布成功 通知 刷新 数据 并且删除 上传的 文件
        EventBus.getDefault().post(new DeleteDiaryEvent());
        ToastUtils.showShort("内容发表成功");
        // Removed before uploadNextTask so the freed slot counts when the next file is checked
        // against the limit.
        removeDiary(localFile, mCurrentRemotePath);
        uploadNextTask();
    }

    @Override
    public void onPublishContentError(Exception e) {
        UmengEventUtils.umengWriteDiary("readerClub.home", "failure", "发布日记失败");
        try {
            // The cast expects an HttpException; any other error type throws a ClassCastException,
            // which the catch logs, so uploadNextTask still runs.
            CrashHandler.create(ZalveRioApplication.getInstance()).saveLogToSDCard("发表日志失败------use_id--" + ZalveRioApplication.getUserId() + ((HttpException) e).message());
        } catch (Exception exception) {
            KLog.e(exception.toString());
        }
        uploadNextTask();
    }

    /**
     * 移除缓存中的日记 相关
     */
    private void removeDiary(String localFile, String mCurrentRemotePath) {
        mDiaryMap.remove(localFile);
        mObjectXFileMap.remove(mCurrentRemotePath);
        mUploadingList.remove(mCurrentRemotePath);
        refreshCache();
    }

    /**
     * 上传下一个任务
     */
    private void uploadNextTask() {
        // An isComplete set here reaches preferences only on the next refreshCache call.
        if (mWaitingToUploadList.isEmpty()) {
            isComplete = true;
        } else {
            UploadTaskParam taskParam = mWaitingToUploadList.pollFirst();
            // Goes through the limit check again, so if the running list is still full the task is
            // put back at the end of the queue.
            asyncMultiPartUpload(taskParam.getAudioOrVideo(), taskParam.getLocalFile(), taskParam.getObjectName());
        }
    }

    /**
     * 重新开启上传 不成功的任务
     */
    private void resumeCacheTask() {
        CacheUtils aCache = CacheUtils.get(this, mCacheFileName);
        // Reads back the four collections that refreshCache stored under the current user's keys.
        Object asObject = aCache.getAsObject(mCacheFileName + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
        Object diaryObject = aCache.getAsObject(DIARY_UPLOAD_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
        Object mWaitingUploadObject = aCache.getAsObject(OSS_UPLOAD_WAITING_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
        Object diaryXmapObject = aCache.getAsObject(DIARY_UPLOAD_XMAP_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
        // Each field is replaced only when the cached object has the expected type, so a missing
        // entry leaves the current collection in place.
        if (asObject instanceof HashMap) {
            mOSSUploadMap = (HashMap<String, UploadTaskParam>) asObject;
        }
        if (diaryObject instanceof HashMap) {
            mDiaryMap = (HashMap<String, UploadDiaryParam>) diaryObject;
        }
        if (mWaitingUploadObject instanceof LinkedList) {
            mWaitingToUploadList = (LinkedList<UploadTaskParam>) mWaitingUploadObject;
        }
        if (diaryXmapObject instanceof HashMap) {
            mObjectXFileMap = (HashMap<String, String>) diaryXmapObject;
        }
        Set<Map.Entry<String, UploadTaskParam>> entries = mOSSUploadMap.entrySet();
        for (Map.Entry<String, UploadTaskParam> entry : entries) {
            UploadTaskParam taskParam = entry.getValue();
            String object = entry.getKey();
            // A null value goes straight to cover and publish, while a stored param restarts its
            // upload with the saved object name.
            if (taskParam == null) {
                uploadVideoCover(object);
            } else {
                startUploadAsync(taskParam.getAudioOrVideo(), taskParam.getLocalFile(), taskParam.getObjectName());
            }
        }
    }

    private void startUploadAsync(int audioOrVideo, String fileName, String objectName) {
        // Does nothing once the OSS service is gone, as after onDestroy.
        if (mAybOssService != null) {
            mAybOssService.asyncMultiPartUpload(audioOrVideo, fileName, objectName);
        }
    }

    /**
     * Handed to every bound client; each method forwards to the wrapped service.
     */
    public static class UploadBinder extends Binder {

        private BackGroundUploadService mBackGroundUploadService;

        public UploadBinder(BackGroundUploadService mBackGroundUploadService) {
            this.mBackGroundUploadService = mBackGroundUploadService;
        }

        /**
         * 进行上传文件操作
         */
        public void asyncUploadOssFile(int audioOrVideo, String localFile) {
            mBackGroundUploadService.asyncMultiPartUpload(audioOrVideo, localFile, null);
        }

        public void asyncUploadFile(UploadTaskParam taskParam) {
            int paramType = taskParam.getParamType();
            // UPLOAD_AYB_WEB and any other type do nothing; only UPLOAD_OSS queues the file.
            switch (paramType) {
                case UPLOAD_AYB_WEB:
                    break;
                case UPLOAD_OSS:
                    asyncUploadOssFile(taskParam.getAudioOrVideo(), taskParam.getLocalFile());
                    break;
            }
        }

        public void setServiceCallBack(UploadServiceCallBack uploadServiceCallBack) {
            mBackGroundUploadService.setUploadServiceCallBack(uploadServiceCallBack);
        }

        public void uploadDiary(UploadDiaryParam uploadDiaryParam) {
            // Only records the diary; publishDiary looks it up later by the local file of the
            // finished upload.
            mBackGroundUploadService.addDiaryParam(uploadDiaryParam.getCurrentVideoPath(), uploadDiaryParam);
        }

        public void isReloadAfterCrash() {
            mBackGroundUploadService.isReloadAfterCrash();
        }
    }

    /**
     * Set by a bound client through UploadBinder; every call here is skipped while it is null.
     */
    public interface UploadServiceCallBack {

        void updateProgress(int progress);

        void uploadComplete();

        void uploadFail(String info);
    }

    class SerViceBoardCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int networkType = NetWorkUtils.getNetworkType();
                // A network type of 0 from NetWorkUtils counts as disconnected and pauses all
                // tasks.
                if (networkType == 0) {
                    //网络未连接
                    mAybOssService.pauseAllTask();
                } else {
                    //网络已连接 继续上传任务
                    mUploadingList.clear();
                    // The running list is emptied first and every task in the OSS map starts again
                    // with its saved object name; only onCreateUploadTask adds entries back to the
                    // list.
                    for (Map.Entry<String, UploadTaskParam> taskParamEntry : mOSSUploadMap.entrySet()) {
                        UploadTaskParam taskParam = taskParamEntry.getValue();
                        startUploadAsync(taskParam.getAudioOrVideo(), taskParam.getLocalFile(), taskParam.getObjectName());
                    }
                }
            }
        }
    }
}
