/*
 * Runs background publishing of diary posts: diaries wait in a waiting, a running and a failed
 * queue, and the running diary has its media sent before the post itself is published. Images are
 * compressed and posted through the presenter; local audio and video files go to the host service
 * as transfers, whose callbacks (onCreateUploadTask, updateProgress, onUploadCompleted,
 * uploadFail) report back here, and a video then gets a cover before it is published. The
 * presenter reports through onPublishUniversalContentSuccess or onPublishContentError, which
 * finish the running diary and start the next. Transfer state is persisted through CacheUtils and
 * the diary queues as Gson JSON in SharedPreferences after each change, so onStartCommand and
 * onNetWorkActive can reload and resume them.
 */
package zalverio.com.download.service;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.UploadVideoCover;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.download.service.params.UploadTaskParam;
import zalverio.com.download.service.presenter.UploadContract2;
import zalverio.com.download.service.presenter.UploadPresenter2;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.RefreshDiaryEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryCompletedEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryErrorEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryProgressEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryUploadStartEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryWaitResumeNetWork;
import zalverio.com.hbase.helper.TaskUtils;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import retrofit2.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the presenter's View so publish results return into the queue logic; the three
 * loading-dialog callbacks are empty.
 */
public class DiaryBGServiceHelper implements UploadContract2.View {

    private static final String TAG = "DiaryBGServiceHelper";
    /**
     * Serves both as the CacheUtils cache name and as a key prefix; keys add "_" and the stored
     * user id, so user 42 reads "oss_upload_task_cache_42".
     */
    private static final String OSS_UPLOAD_CACHE = "oss_upload_task_cache";
    private static final String DIARY_UPLOAD_CACHE = "diary_upload_task_cache";
    private static final String OSS_UPLOAD_WAITING_CACHE = "oss_upload_waiting_List_cache";
    private static final String DIARY_UPLOAD_XMAP_CACHE = "diary_upload_x_map_cache";
    /**
     * This key is not per user; it stores isComplete, and a stored true makes onStartCommand skip
     * restoring any queue.
     */
    private static final String OSS_UPLOAD_SERVICE_STATUS = "oss_upload_service_status";
    /**
     * These values serve both as the type of an UploadTaskParam and as the audioOrVideo flag
     * handed to the service: executeUploading sends audio with UPLOAD_OSS and video with
     * UPLOAD_AYB_WEB.
     */
    public static final int UPLOAD_OSS = 1;
    public static final int UPLOAD_AYB_WEB = 2;
    private final String mCacheFileName = OSS_UPLOAD_CACHE;
    private final BackGroundUploadService2 context;
    private UploadPresenter2 mUploadPresenter;
    /**
     * Transfers the service has created, keyed by object name, kept so that resumeTaskUpload can
     * restart them with the same name after a reload.
     */
    private HashMap<String, UploadTaskParam> mOSSUploadMap = new HashMap<>();
    //存入等待上传的任务列表
    private LinkedList<UploadTaskParam> mWaitingToUploadList = new LinkedList<>();
    //存入当前正在上传的任务
    private LinkedList<String> mUploadingList = new LinkedList<>();
    private int mCurrentUserId;
    private Thread screenShotThread;
    /**
     * asyncMultiPartUpload compares the size of mUploadingList against this, so with 1 a second
     * transfer is only queued while one is listed as running.
     */
    private int mMaxExecuteTaskNum = 1;

    /**
     * Every diary queue is filled with addFirst and read with getLast or pollLast, so the last
     * element is the oldest and diaries run first in, first out.
     */
    private LinkedList<UploadDiaryParam> universalWaitingQueue = new LinkedList<>();
    /**
     * Only added to while empty (in upLoadUniversalDiary), so it holds the single diary being
     * processed; OSS callbacks attach their results to its last element.
     */
    private LinkedList<UploadDiaryParam> universalRunningQ = new LinkedList<>();
    /**
     * Diaries that failed; upLoadUniversalDiary takes a diary out of here again when it is
     * retried.
     */
    private LinkedList<UploadDiaryParam> failUniversalQ = new LinkedList<>();

    /**
     * Set false whenever a diary starts and true once uploadNextTask finds the waiting queue
     * empty; persisted by refreshUniversalCache.
     */
    private boolean isComplete;
    private boolean isStartDiaryCommand = false;

    public DiaryBGServiceHelper(BackGroundUploadService2 context) {
        this.context = context;
        // Suffix of the SharedPreferences queue keys; if it is 0 here, upLoadUniversalDiary takes
        // the user id from the first diary.
        mCurrentUserId = BaseApplication.getUserId();
    }

    public void onStartCommand() {
        mUploadPresenter = new UploadPresenter2(this);
        // Only restores state into memory; nothing starts until onNetWorkActive calls
        // resumeTaskUpload.
        isComplete = SharedPreferencesUtils.getBooleanValue(OSS_UPLOAD_SERVICE_STATUS, false);
        if (!isComplete) {
            resumeUniversalCacheTask();
            resumeCacheTask();
        }
    }

    /**
     * Picks how to continue after a reload: restart saved transfers, finish diaries whose local
     * file has gone, re-run the diary that was running, or start the next waiting one.
     */
    private void resumeTaskUpload() {
        if (!mOSSUploadMap.isEmpty() || !mUploadingList.isEmpty()) {
            for (Map.Entry<String, UploadTaskParam> entry : mOSSUploadMap.entrySet()) {
                final UploadTaskParam taskParam = entry.getValue();
                if (taskParam == null) {
                    continue;
                }
                // If the file is still on disk, the transfer restarts under its saved object name.
                if (FileUtils.isFilexists(taskParam.getLocalFile())) {
                    context.startUploadAsync(taskParam.getAudioOrVideo(), taskParam.getLocalFile(), taskParam.getObjectName());
                } else {
                    // The local file is gone, so the running diary is reported as completed with
                    // an empty Content and the next waiting diary starts, all off the calling
                    // thread; any exception, such as getLast on an empty queue, is only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                removeTask(taskParam.getObjectName());
                                UploadDiaryParam last = universalRunningQ.getLast();
                                universalRunningQ.remove(last);
                                refreshUniversalCache();
                                UploadDiaryParam universalDiaryParam = universalWaitingQueue.pollLast();

                                EventBus.getDefault().post(new WriteDiaryCompletedEvent(last.upload_id, new Content()));
                                EventBus.getDefault().post(new WriteDiaryRefreshEvent());
                                if (last.is_draft_box) {
                                    DataSupport.deleteAll(DraftBoxDiaryBean.class, "user_id = ? ", mCurrentUserId + "");
                                }
                                if (universalDiaryParam != null) {
                                    upLoadUniversalDiary(universalDiaryParam);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            }
        } else if (universalRunningQ.isEmpty()) {
            // No transfer and no running diary: uploadNextTask polls the empty running queue
            // harmlessly and starts the oldest waiting diary.
            if (!universalWaitingQueue.isEmpty()) {
                uploadNextTask();
            }
        } else {
            // pollLast empties the running queue, so upLoadUniversalDiary puts the same diary back
            // as running and executes it again when the network is up.
            upLoadUniversalDiary(universalRunningQ.pollLast());
        }
    }

    //恢复缓存的上传任务
    private void resumeCacheTask() {
        CacheUtils cache = null;
        Object object = null;
        Object object2 = null;
        // The cache is opened a second time if the first attempt throws; if both fail, both lists
        // keep their in-memory values.
        try {
            cache = CacheUtils.get(context, OSS_UPLOAD_CACHE);
        } catch (Exception e) {
            try {
                cache = CacheUtils.get(context, OSS_UPLOAD_CACHE);
            } catch (Exception e1) {
                cache = null;
            }
        }
        if (cache != null) {
            object = cache.getAsObject(OSS_UPLOAD_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
            object2 = cache.getAsObject(OSS_UPLOAD_WAITING_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"));
        }

        // The instanceof check guards against a missing entry or one of another type; with no
        // stored map the current one is kept.
        if (object != null && object instanceof HashMap) {
            mOSSUploadMap = (HashMap<String, UploadTaskParam>) object;
        } else if (mOSSUploadMap == null) {
            mOSSUploadMap = new HashMap<>();
        }
        if (object2 != null && object2 instanceof LinkedList) {
            mWaitingToUploadList = (LinkedList<UploadTaskParam>) object2;
        } else if (mWaitingToUploadList == null) {
            mWaitingToUploadList = new LinkedList<>();
        }
        // In-flight names are not restored, because no transfer is running after a reload;
        // resumeTaskUpload goes by mOSSUploadMap instead.
        mUploadingList.clear();
    }

    /**
     * Called by the service when a transfer finishes; removeTask runs first, so the finished
     * object leaves the persisted transfer state even when no diary is running.
     */
    public void onUploadCompleted(String objectName, String localFile) {
        removeTask(objectName);
        if (universalRunningQ.isEmpty()) {
            return;
        }
        // The object name is attached to the running diary, the one that started this OSS transfer.
        UploadDiaryParam uploadDiaryParam = universalRunningQ.getLast();
        // voice content
        if (Common.VIEW_TYPE_AUDIO == uploadDiaryParam.getContent_type()) {
            // The uploaded object name replaces the local audio path, and the queue is saved
            // before publishing, so a restart publishes instead of uploading again.
            uploadDiaryParam.audio_url = objectName;
            refreshUniversalCache();
            mUploadPresenter.publishContent(uploadDiaryParam);
        } else {
            uploadDiaryParam.video_url = objectName;
            // localFile, not objectName, is passed for frame extraction when no cover exists.
            uploadVideoCover(localFile, uploadDiaryParam, uploadDiaryParam.video_cover);
        }
    }

    /**
     * Publishes a video diary after its cover is in place. With no cover, a frame from the video
     * file is saved, compressed and uploaded, then the post is published in one Rx chain run by
     * publishContent3; with a cover, the presenter uploads that cover and the callback publishes.
     */
    private void uploadVideoCover(String video_url, final UploadDiaryParam param, String video_cover) {
        if (TextUtils.isEmpty(video_cover)) {
            Observable<Content> observable = Observable.just(video_url)
                    .flatMap(new Func1<String, Observable<List<File>>>() {
                        @Override
                        public Observable<List<File>> call(String path) {
                            // getFrameAtTime with no time argument takes a representative frame;
                            // this runs on the io scheduler because of subscribeOn.
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            media.setDataSource(path);
                            String videoFramePath = FileUtils.saveBitmap("/ayb/image", media.getFrameAtTime());

                            List<File> myBitmap = new ArrayList<File>();
                            myBitmap.add(new File(videoFramePath));
                            // Luban compresses the saved frame with a size limit of 300 and its
                            // custom gear, and emits the compressed files as one list.
                            return Luban.compress(context.getApplicationContext(), myBitmap).setMaxSize(300).putGear(Luban.CUSTOM_GEAR).asListObservable();
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<List<File>, Observable<UploadVideoCover>>() {
                        // Runs on the main thread because of observeOn; only the first compressed
                        // file becomes the cover path.
                        @Override
                        public Observable<UploadVideoCover> call(List<File> files) {
                            // The local cover path is saved before the upload, so a retry after a
                            // failure takes the cover branch and skips frame extraction.
                            param.video_cover = files.get(0).getAbsolutePath();
                            refreshUniversalCache();
                            MultipartBody body = MultipartBuilder.getInstance().filesToMultipartBody(files);
                            return ContentApiApiWrapper.getInstance().uploadVideoCover(body);
                        }
                    })
                    .flatMap(new Func1<UploadVideoCover, Observable<Content>>() {
                        @Override
                        public Observable<Content> call(UploadVideoCover uploadVideoCover) {
                            // The server's cover value replaces the local path and is persisted
                            // before publishContent2 builds the publish request.
                            param.video_cover = uploadVideoCover.getCover();
                            refreshUniversalCache();
                            return mUploadPresenter.publishContent2(param);
                        }
                    });
            mUploadPresenter.publishContent3(param, observable);
        } else {
            // The cover is already known, either set by the diary or kept from an earlier attempt;
            // errors in its upload go the same way as publish errors.
            refreshUniversalCache();
            mUploadPresenter.uploadVideoCover(video_cover, new SimpleCommonCallBack<UploadVideoCover>(mUploadPresenter.getCompositeSubscription()) {
                @Override
                public void onCallError(Exception e) {
                    onPublishContentError(e, param);
                }

                @Override
                public void onCallNext(UploadVideoCover uploadVideoCover) {
                    param.video_cover = uploadVideoCover.getCover();
                    refreshUniversalCache();
                    mUploadPresenter.publishContent(param);
                }
            });
        }

    }

    /**
     * Writes the transfer map, the waiting transfer list and the in-flight names under per-user
     * keys; resumeCacheTask reads back only the first two.
     */
    private void refreshCache() {
        CacheUtils cache = CacheUtils.get(context, OSS_UPLOAD_CACHE);
        cache.put(OSS_UPLOAD_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mOSSUploadMap);
        cache.put(OSS_UPLOAD_WAITING_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mWaitingToUploadList);
        cache.put(DIARY_UPLOAD_XMAP_CACHE + "_" + SharedPreferencesUtils.getIntValue("sp_user_id"), mUploadingList);
    }

    /**
     * Clears one finished or abandoned transfer from memory and from the cache.
     */
    public void removeTask(String objectName) {
        mUploadingList.remove(objectName);
        mOSSUploadMap.remove(objectName);
        refreshCache();
    }

    /**
     * 添加到上传队列
     *
     * @param audioOrVideo
     * @param localFile
     * @param objectName
     */
    public void asyncMultiPartUpload(int audioOrVideo, String localFile, String objectName) {
        // At or above the cap, the file is only appended to mWaitingToUploadList with type
        // UPLOAD_OSS; the shown code starts no transfer for it.
        if (mUploadingList.size() >= mMaxExecuteTaskNum) {
            UploadTaskParam taskParam = new UploadTaskParam(UPLOAD_OSS, localFile, audioOrVideo);
            mWaitingToUploadList.addLast(taskParam);
        } else {
            // The transfer starts with no object name; the service reports the name it chose
            // through onCreateUploadTask.
            context.startUploadAsync(audioOrVideo, localFile, null);
        }
    }

    public void onCreateUploadTask(int audioOrVideo, String uploadId, String totalMd5, String objectName, String localFile) {
        // Keyed by objectName; removeTask and uploadFail must receive that same key.
        mOSSUploadMap.put(objectName, new UploadTaskParam(UPLOAD_OSS, localFile, audioOrVideo, objectName, totalMd5, uploadId));
        // A retry creates the task of the same object again; it stays listed once, so the one
        // removeTask or uploadFail at its end clears it.
        if (!mUploadingList.contains(objectName)) {
            mUploadingList.addLast(objectName);
        }
        refreshCache();
    }


    public void onDestroy() {
        try {
            // The caches are written before the in-memory collections are cleared, so the next
            // start restores the queues rather than empty ones.
            refreshCache();
            refreshUniversalCache();
            if (null != mUploadingList) {
                mUploadingList.clear();
            }
            if (null != mWaitingToUploadList) {
                mWaitingToUploadList.clear();
            }
            if (null != mOSSUploadMap) {
                mOSSUploadMap.clear();
            }
            if (screenShotThread != null) {
                screenShotThread.interrupt();
            }
            // Cancels the presenter's pending requests; afterwards mUploadPresenter is null, which
            // upLoadUniversalDiary checks but the other methods do not.
            mUploadPresenter.unSubscribe();
            mUploadPresenter = null;
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e);
        }
    }

    @Override
    public void onPublishContentError(Exception e, UploadDiaryParam uploadDiaryParam) {
        try {
            // Only HttpException errors are logged to the SD card with their message; any other
            // exception, such as the one from failed compression, fails the cast and is only
            // written to KLog.
            HttpException error = (HttpException) e;
            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "发表日志失败------use_id--" + BaseApplication.getUserId() + error.message());
        } catch (Exception ee) {
            KLog.e(ee.toString());
        }
        // objectName is null here, so OSS state is left alone; only the running diary moves to the fail
        // queue.
        uploadFail(null);
        uploadNextTask();
    }

    /**
     * Retires the running diary and starts the oldest waiting one; while the network is inactive
     * it does nothing, and onNetWorkActive resumes later.
     */
    public void uploadNextTask() {
        if (!mUploadPresenter.isNetWorkActive()) {
            return;
        }
        // After uploadFail the running queue is already empty, so this poll then removes nothing.
        universalRunningQ.pollLast();
        refreshUniversalCache();
        //判断等待队列还有没有再等待的任务
        if (universalWaitingQueue.isEmpty()) {
            // The waiting queue is drained, so the stored status becomes true and the next
            // onStartCommand restores nothing.
            isComplete = true;
            refreshUniversalCache();
        } else {
            upLoadUniversalDiary(universalWaitingQueue.pollLast());
        }
    }

    public void onNetWorkActive() {
        mUploadPresenter.setNetWorkActive(true);
        // Both reloads replace the in-memory queues and transfers with the persisted ones before
        // the pending ids are collected.
        resumeUniversalCacheTask();
        resumeCacheTask();
        //收集所有还未上传成功的任务,通过事件发送出去
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < universalWaitingQueue.size(); i++) {
            list.add(universalWaitingQueue.get(i).upload_id);
        }
        for (int j = 0; j < failUniversalQ.size(); j++) {
            list.add(failUniversalQ.get(j).upload_id);
        }
        WriteDiaryWaitResumeNetWork writeDiaryWaitResumeNetWork = new WriteDiaryWaitResumeNetWork(list);
        // -1 marks that no diary is running.
        if (universalRunningQ.isEmpty()) {
            writeDiaryWaitResumeNetWork.runningLoadId = -1;
        } else {
            writeDiaryWaitResumeNetWork.runningLoadId = universalRunningQ.getLast().upload_id;
        }

        EventBus.getDefault().post(writeDiaryWaitResumeNetWork);
        resumeTaskUpload();
    }

    /**
     * Entry point for a new or retried diary: it runs at once when nothing is running and the
     * network is active, otherwise it waits.
     */
    public void upLoadUniversalDiary(final UploadDiaryParam uploadDiaryParam) {
        EventBus.getDefault().post(new WriteDiaryUploadStartEvent(uploadDiaryParam));
        isComplete = false;
        if (mCurrentUserId == 0) {
            mCurrentUserId = uploadDiaryParam.getCurrentUserId();
        }
        // A retried diary leaves the failed queue here; LinkedList.remove matches it by equals.
        if (!failUniversalQ.isEmpty()) {
            failUniversalQ.remove(uploadDiaryParam);
        }
        if (universalRunningQ.isEmpty()) {
            universalRunningQ.addFirst(uploadDiaryParam);
            refreshUniversalCache();
            // Offline, the diary stays as running without executing; resumeTaskUpload's last
            // branch executes it once the network returns.
            if (mUploadPresenter != null && mUploadPresenter.isNetWorkActive()) {
                executeUploading(uploadDiaryParam);
            }
        } else {
            // The same diary is queued only once, judged by equals.
            if (universalWaitingQueue.contains(uploadDiaryParam)) {
                return;
            }
            universalWaitingQueue.addFirst(uploadDiaryParam);
            refreshUniversalCache();
        }

    }

    /**
     * Dispatches by content type; a diary with no media to send is dropped through uploadNextTask
     * without entering the failed queue.
     */
    private void executeUploading(final UploadDiaryParam uploadDiaryParam) {
        switch (uploadDiaryParam.getContent_type()) {
            case Common.VIEW_TYPE_IMG:
                ArrayList<String> imageIDs = uploadDiaryParam.image_ids;
                if (imageIDs == null || imageIDs.isEmpty()) {
                    uploadNextTask();
                    break;
                }
                String imageID = imageIDs.get(0);
                // Only the first entry is checked: a value starting with "http" is taken as
                // already uploaded, so the whole list is published as is.
                if (imageID.startsWith("http")) {
                    mUploadPresenter.publishContent(uploadDiaryParam);
                } else {
                    final ArrayList<String> images = new ArrayList<>(imageIDs.size());
                    for (int i = 0; i < imageIDs.size(); i++) {
                        String path = imageIDs.get(i);
                        if (path.contains("file://")) {
                            path = path.replaceAll("file://", "");
                        }
                        images.add(path);
                    }
                    CompressWithLuBan mCompressWithLuBan = new CompressWithLuBan();
                    // 1500 is the size limit passed to the multi-image compressor; its results are
                    // uploaded under the diary's upload_id.
                    mCompressWithLuBan.compressMultiWithSize(context, 1500, images, new CompressListener() {
                        @Override
                        public void onCompressSuccess(ArrayList<String> files, List<File> fileList) {
                            mUploadPresenter.uploadContentImage(uploadDiaryParam.upload_id,
                                    files, new SimpleCommonCallBack<PostContentsImagesResponse>(mUploadPresenter.getCompositeSubscription()) {
                                        @Override
                                        public void onCallError(Exception e) {
                                            onPublishContentError(e, uploadDiaryParam);
                                        }

                                        @Override
                                        public void onCallNext(PostContentsImagesResponse postContentsImagesResponse) {
                                            // The server's image ids replace the local paths and
                                            // are persisted, so a later retry sees them and
                                            // publishes directly.
                                            uploadDiaryParam.image_ids = (ArrayList) postContentsImagesResponse.image_ids;
                                            refreshUniversalCache();
                                            mUploadPresenter.publishContent(uploadDiaryParam);
                                        }
                                    });
                        }

                        @Override
                        public void onCompressFailed(String msg) {
                            try {
                                ToastUtils.showShort("压缩图片失败，请稍后再试！");
                            } catch (Exception ee) {
                            }
                            // A compression failure is handled as a publish error: the diary moves
                            // to the failed queue and the next one starts.
                            onPublishContentError(new RuntimeException(msg), uploadDiaryParam);

                        }
                    });
                }
                break;
            case Common.VIEW_TYPE_AUDIO:
                String audio_url = uploadDiaryParam.audio_url;
                if (TextUtils.isEmpty(audio_url)) {
                    uploadNextTask();
                    break;
                }
                // A path starting with "/storage" is a local file that must be transferred first;
                // onUploadCompleted then publishes. Anything else is published directly.
                if (audio_url.startsWith("/storage")) {
                    asyncMultiPartUpload(UPLOAD_OSS, audio_url, null); // 本地语音文件，先上传
                } else {
                    mUploadPresenter.publishContent(uploadDiaryParam);
                }
                break;
            case Common.VIEW_TYPE_VIDEO:
                String video_url = uploadDiaryParam.video_url;
                if (TextUtils.isEmpty(video_url)) {
                    uploadNextTask();
                    break;
                }
                // A local video goes to the service first, and onUploadCompleted continues with
                // the cover; otherwise the cover step runs now.
                if (video_url.startsWith("/storage")) {
                    asyncMultiPartUpload(UPLOAD_AYB_WEB, video_url, null);   //本地视频文件，先上传
                } else {
                    String video_cover = uploadDiaryParam.video_cover;
                    uploadVideoCover(uploadDiaryParam.video_url, uploadDiaryParam, video_cover);
                }
                break;

            // Text-only diaries need no upload step.
            case Common.VIEW_TYPE_IMG_OR_TXT:
                mUploadPresenter.publishContent(uploadDiaryParam);
                break;
        }
    }

    @Override
    public void onPublishUniversalContentSuccess(UploadDiaryParam param, Content content) {
        // Every draft-box row of the current user is deleted, not only this diary's.
        if (param.is_draft_box) {
            DataSupport.deleteAll(DraftBoxDiaryBean.class, "user_id = ? ", mCurrentUserId + "");
        }
        universalRunningQ.remove(param);
        // The next diary is taken before the cache is written, so the stored queues leave out both
        // the finished and the next diary until the next diary is queued again.
        UploadDiaryParam pollLast = universalWaitingQueue.pollLast();
        refreshUniversalCache();
        TaskUtils.taskCompleteRequest();
        sendActiveDetailEvent(content);
        EventBus.getDefault().post(new WriteDiaryCompletedEvent(param.upload_id, content));
        EventBus.getDefault().post(new WriteDiaryRefreshEvent());
        // With nothing waiting, no further work starts and isComplete is not changed here.
        if (pollLast != null) {
            upLoadUniversalDiary(pollLast);
        }
    }

    /**
     * Writes the running, waiting and failed queues as JSON under keys suffixed with
     * mCurrentUserId, together with the global isComplete flag.
     */
    private void refreshUniversalCache() {
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so UploadDiaryParam objects are written and read
        // rather than generic maps.
        Type type = new TypeToken<LinkedList<UploadDiaryParam>>() {
        }.getType();
        String runningJson = gson.toJson(universalRunningQ, type);
        String waitingJson = gson.toJson(universalWaitingQueue, type);
        String failJson = gson.toJson(failUniversalQ, type);
        SharedPreferencesUtils.setString("sp_uni_diary_waiting" + mCurrentUserId, waitingJson);
        SharedPreferencesUtils.setString("sp_uni_diary_runing" + mCurrentUserId, runningJson);
        SharedPreferencesUtils.setString("sp_uni_diary_fail" + mCurrentUserId, failJson);
        SharedPreferencesUtils.setBoolean(OSS_UPLOAD_SERVICE_STATUS, isComplete);
    }

    /**
     * Reverse of refreshUniversalCache: a missing or unparsable entry leaves its local null, and
     * an exception skips the lists after it.
     */
    private void resumeUniversalCacheTask() {
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedList<UploadDiaryParam>>() {
        }.getType();
        String watingCache = SharedPreferencesUtils.getStringValue("sp_uni_diary_waiting" + mCurrentUserId);
        String runingCache = SharedPreferencesUtils.getStringValue("sp_uni_diary_runing" + mCurrentUserId);
        String failCache = SharedPreferencesUtils.getStringValue("sp_uni_diary_fail" + mCurrentUserId);
        LinkedList inwatingQueue = null;
        LinkedList inrunningQ = null;
        LinkedList infailQ = null;
        try {
            inwatingQueue = gson.fromJson(watingCache, type);
            inrunningQ = gson.fromJson(runingCache, type);
            infailQ = gson.fromJson(failCache, type);
        } catch (Exception e) {
            KLog.d(e);
        }
        if (inwatingQueue != null) {
            universalWaitingQueue = inwatingQueue;
        } else {
            universalWaitingQueue = new LinkedList<>();
        }
        // The waiting and running queues are replaced with empty lists when nothing was stored;
        // the failed queue keeps its in-memory contents.
        if (inrunningQ != null) {
            universalRunningQ = inrunningQ;
        } else {
            universalRunningQ = new LinkedList<>();
        }
        if (infailQ != null) {
            failUniversalQ = infailQ;
        }
    }

    /**
     * Cancels the presenter's requests and posts a NET_BROKEN error with id -1; the queues stay
     * intact so onNetWorkActive can resume them.
     */
    public void pauseAllTask() {
        mUploadPresenter.unSubscribe();
        EventBus.getDefault().post(new WriteDiaryErrorEvent(WriteDiaryErrorEvent.NET_BROKEN, -1));
    }

    public void updateProgress(int process, String objectName) {
        // Only values up to 90 are forwarded, so a transfer at 95 posts nothing and the running
        // diary's progress holds at 90 until the completion event.
        if (90 >= process) {
            if (universalRunningQ.isEmpty()) {
                return;
            }
            UploadDiaryParam uploadDiaryParam = universalRunningQ.getLast();
            WriteDiaryProgressEvent event = new WriteDiaryProgressEvent(uploadDiaryParam.upload_id, 2, process);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Drops all transfer state and then, if the network is active, retires the running diary and
     * starts the next.
     */
    public void removeUniversalDiary() {
        mUploadingList.clear();
        mOSSUploadMap.clear();
        refreshCache();
        uploadNextTask();
    }

    /**
     * Removes one diary wherever it is. If it is running, the running queue and all transfer state
     * are cleared; in the waiting and failed queues only the first entry with that upload_id is
     * removed. No next diary is started here.
     */
    public void removeUniversalDiaryByUploadId(int uploadId) {
        if (!universalRunningQ.isEmpty() && universalRunningQ.getLast().upload_id == uploadId) {
            universalRunningQ.clear();
            mUploadingList.clear();
            mOSSUploadMap.clear();
        }
        if (!universalWaitingQueue.isEmpty()) {
            int index = -1;
            for (int i = 0; i < universalWaitingQueue.size(); i++) {
                if (universalWaitingQueue.get(i).upload_id == uploadId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                universalWaitingQueue.remove(index);
            }
        }
        if (!failUniversalQ.isEmpty()) {
            int failIndex = -1;
            for (int j = 0; j < failUniversalQ.size(); j++) {
                if (failUniversalQ.get(j).upload_id == uploadId) {
                    failIndex = j;
                    break;
                }
            }
            if (failIndex != -1) {
                failUniversalQ.remove(failIndex);
            }
        }
        refreshCache();
        refreshUniversalCache();
    }

    /**
     * Replays the current state as events: the running and waiting diaries as upload starts,
     * failed diaries as errors with code 1.
     */
    public void getAllUniversalDiary() {
        if (!universalRunningQ.isEmpty()) {
            UploadDiaryParam uploadDiaryParam = universalRunningQ.getLast();
            EventBus.getDefault().post(new WriteDiaryUploadStartEvent(uploadDiaryParam));
        }
        if (!universalWaitingQueue.isEmpty()) {
            for (int i = 0; i < universalWaitingQueue.size(); i++) {
                UploadDiaryParam uploadDiaryParam = universalWaitingQueue.get(i);
                EventBus.getDefault().post(new WriteDiaryUploadStartEvent(uploadDiaryParam));
            }
        }
        if (!failUniversalQ.isEmpty()) {
            for (int i = 0; i < failUniversalQ.size(); i++) {
                UploadDiaryParam uploadDiaryParam = failUniversalQ.get(i);
                EventBus.getDefault().post(new WriteDiaryErrorEvent(1, uploadDiaryParam));
            }
        }
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    /**
     * Called with an object name when a transfer fails, or with null from onPublishContentError to
     * leave transfer state alone; in both cases the running diary moves to the front of the failed
     * queue.
     */
    public void uploadFail(String objectName) {
        if (objectName != null) {
            mUploadingList.remove(objectName);
            mOSSUploadMap.remove(objectName);
        }
        UploadDiaryParam param = universalRunningQ.pollLast();
        if (param != null) {
            int uploadId = param.upload_id;
            failUniversalQ.addFirst(param);
            EventBus.getDefault().post(new WriteDiaryErrorEvent(1, uploadId));
        }
        refreshCache();
        refreshUniversalCache();
    }

    /**
     * Posts RefreshDiaryEvent once when any topic of the published content has type "1"; null or
     * empty topics post nothing.
     */
    private void sendActiveDetailEvent(Content content) {
        List<TopicBean> topics = content.topics;
        if (topics != null && !topics.isEmpty()) {
            boolean isSend = false;
            for (int i = 0; i < topics.size(); i++) {
                if ("1".equals(topics.get(i).getType())) {
                    isSend = true;
                    break;
                }
            }
            if (isSend) {
                EventBus.getDefault().post(new RefreshDiaryEvent());
            }
        }
    }
}
