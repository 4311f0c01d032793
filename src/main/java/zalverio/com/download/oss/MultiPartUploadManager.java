/*
 * Runs resumable multipart uploads to an OSS bucket, naming each upload by an MD5 key built from
 * the local file's content hash, the bucket, the object name and the part size. The key maps to a
 * server upload id, and the map is saved through CacheUtils so a later run can resume. Each
 * asyncUpload variant builds a request with progress and completion callbacks and wraps it in a
 * PauseableUploadTask. PauseUploadRunnable then gets or reuses the upload id, registers the live
 * task by id, sends the parts and removes both entries once the task reports completion. The pause
 * methods find live tasks by id or by recomputing the key.
 */
package zalverio.com.download.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.socks.library.KLog;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.io.CacheUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 断点续传
 */
public class MultiPartUploadManager {
    /**
     * Shared instance handed out by newInstance; objects built with the public constructors are
     * separate and do not use it.
     */
    private static MultiPartUploadManager sMultiPartUploadManager;
    /**
     * Set only by newInstance, so an instance built with a public constructor keeps this null and
     * never saves or reloads the status map.
     */
    private Context mContext;
    private static final String TAG = MultiPartUploadManager.class.getSimpleName();
    /**
     * Cache key under which multiPartStatus is written by PauseUploadRunnable and read back by
     * newInstance.
     */
    private static final String MULTI_PART_STATUS = "multi_part_Status";
    private static final String TASK_MAP = "task_map";

    private OSS oss;
    private String bucket;
    /**
     * Maps the MD5 key to the server upload id. An entry is added when initUpload creates an id
     * and removed only when that upload completes, so an entry that is still present marks an
     * upload that can be resumed.
     */
    private ConcurrentHashMap<String, String> multiPartStatus = new ConcurrentHashMap<>();
    /**
     * Maps an upload id to the task currently using it, so the pause methods can reach a transfer
     * in progress; filled by PauseUploadRunnable before any part is sent.
     */
    private ConcurrentHashMap<String, PauseableUploadTask> mTaskMap = new ConcurrentHashMap<>();

    /**
     * Read only by the constructors when sizing the pool; with the default of 1, uploads given to
     * mExecutorService run one at a time in submission order.
     */
    private int threadNumber = 1;

    /**
     * 1024 * 1024 = 1,048,576 bytes. The value is part of the resume key, so changing it stops
     * earlier saved upload ids from matching any new key.
     */
    private int partSize = 1024 * 1024;
    private ExecutorService mExecutorService;

    /**
     * The callback for the uploads started next; each upload keeps the one set when it started.
     */
    public MultipartUploadCallBack mCallBack;

    /**
     * Used only by newInstance; oss and bucket stay null until setOss and setBucket are called.
     */
    private MultiPartUploadManager() {
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    public MultiPartUploadManager(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    /**
     * The count goes straight to Executors.newFixedThreadPool, which throws
     * IllegalArgumentException for zero or a negative value.
     */
    public MultiPartUploadManager(OSS oss, String bucket, int threadNumber) {
        this.oss = oss;
        this.bucket = bucket;
        this.threadNumber = threadNumber;
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }


    /**
     * Creates the shared instance on the first call and rebinds its context on every call. With a
     * non-null context and a saved map in the cache, the saved map replaces multiPartStatus, so
     * ids recorded by an earlier run become resumable; with nothing saved, the current map stays.
     */
    public static MultiPartUploadManager newInstance(Context context) {
        if (sMultiPartUploadManager == null) {
            sMultiPartUploadManager = new MultiPartUploadManager();
        }
        sMultiPartUploadManager.mContext = context;
        if (context != null) {
            @SuppressWarnings("unchecked")
            ConcurrentHashMap<String, String> map = (ConcurrentHashMap<String, String>) CacheUtils.get(context).getAsObject(MULTI_PART_STATUS);
            if (map != null) {
                sMultiPartUploadManager.multiPartStatus = map;
            }
        }
        return sMultiPartUploadManager;
    }

    public MultipartUploadCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(MultipartUploadCallBack callBack) {
        this.mCallBack = callBack;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

    /**
     * Only stores the value; the pool already built keeps the size it was created with.
     */
    public void setThreadNumber(int threadNumber) {
        this.threadNumber = threadNumber;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public OSS getOss() {
        return oss;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }


    /**
     * Queues the upload on the pool and returns {uploadId, totalMd5} at once. uploadId is the
     * saved id for this key, or null for a fresh upload, whose id is created later on the pool
     * thread. The file is hashed on the caller's thread, and an IOException from that reaches the
     * caller.
     */
    public String[] asyncUpload(String object, String localFile) throws IOException {
        final String object2 = new String(object);
        final String localFile2 = new String(localFile);
        // This upload reports to the callback set when it starts, so a later upload's setCallBack
        // does not take over its progress and result.
        final MultipartUploadCallBack mCallBack = this.mCallBack;

        PauseableUploadRequest request = new PauseableUploadRequest(bucket, object2, localFile2, partSize);
        request.setProgressCallback(new OSSProgressCallback<PauseableUploadRequest>() {
            @Override
            public void onProgress(PauseableUploadRequest request, long currentSize, long totalSize) {
                // Multiplying before dividing keeps precision in long arithmetic. For example,
                // 524288 of 2097152 bytes gives 100 * 524288 / 2097152 = 25, while dividing first
                // would truncate to 0.
                int progress = (int) (100 * currentSize / totalSize);
                KLog.i(TAG, "onProgress: currentSize=" + currentSize);
                KLog.i(TAG, "onProgress: total size=" + totalSize);
                KLog.i(TAG, "onProgress: progress=" + progress);
                if (mCallBack != null) {
                    mCallBack.updateProgress(progress);
                }
            }
        });


        // On failure, a client exception and a service exception are each reported on their own
        // method. uploadFail then always follows with the last message set: the service message if
        // both exist, or an empty string if neither does.
        OSSCompletedCallback callback = new OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult>() {

            @Override
            public void onSuccess(PauseableUploadRequest request, PauseableUploadResult result) {
                KLog.d("PutObject", "UploadSuccess");
                KLog.d("ETag", result.getETag());
                KLog.d("RequestId", result.getRequestId());
                if (mCallBack != null) {
                    mCallBack.uploadComplete();
                }
            }

            @Override
            public void onFailure(PauseableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String message = "";

                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    message = clientException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromClient(message);
                    }
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "RawMessage--" + clientException.getMessage());

                }
                if (serviceException != null) {
                    // 服务异常
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "ErrorCode--" + serviceException.getErrorCode() + "RequestId--"
                            + serviceException.getRequestId()
                            + "HostId--"
                            + serviceException.getHostId()
                            + "RawMessage--"
                            + serviceException.getRawMessage());
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    message = serviceException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromService(message);
                    }
                }
                if (mCallBack != null) {
                    mCallBack.uploadFail(message);
                }
            }


        };
        PauseableUploadTask task = new PauseableUploadTask(oss, request, callback);

        KLog.d("AsyncMultiPartUpload", "Begin");
        KLog.d("Object", object);
        KLog.d("LocalFile", localFile);

        // key: md5 of the file content + bucket + object + part size
        String multipartUploadKey = BinaryUtil.calculateMd5Str(localFile2) + bucket + object2 + String.valueOf(partSize);
        // Hashing the joined string gives a fixed-length key. The same file content, bucket,
        // object and part size always give the same key, so a rerun finds the id saved before,
        // while an edited file gets a new key and a new upload.
        String totalMd5 = BinaryUtil.calculateMd5Str(multipartUploadKey.getBytes());
        KLog.d("MultipartUploadMd5", totalMd5);
        String uploadId = multiPartStatus.get(totalMd5);

        if (mExecutorService != null) {
            // The runnable keeps the id read here; a null id makes it call initUpload on the pool
            // thread.
            mExecutorService.execute(new PauseUploadRunnable(uploadId, totalMd5, task));
        }
        return new String[]{uploadId, totalMd5};
    }

    /**
     * Pauses the live task registered under the given upload id and returns {taskId, totalMd5}.
     * Returns null when no task is registered, for example when the upload never started here or
     * has completed. The key is found by scanning multiPartStatus for the id; the last matching
     * entry seen wins, and the key is null when none matches.
     */
    public String[] pauseTaskById(String taskId) {
        final PauseableUploadTask task = mTaskMap.get(taskId);
        if (task != null) {
            String totalMd5 = null;
            for (Map.Entry<String, String> entry : multiPartStatus.entrySet()) {
                if (taskId.equals(entry.getValue())) {
                    totalMd5 = entry.getKey();
                }
            }
            // Pausing leaves the status entry in place, so a later upload with the same key
            // resumes from this id.
            task.pause();
            return new String[]{taskId, totalMd5};
        } else {
            return null;
        }
    }


    /**
     * Rebuilds the key from the file and object the way asyncUpload does, so it reaches the task
     * only while bucket and partSize are unchanged. Any exception, including an IOException from
     * hashing, is printed and the method returns null.
     */
    public String[] pauseSingleTask(String localFile, String object) {
        try {
            String multipartUploadKey = BinaryUtil.calculateMd5Str(localFile) + bucket + object + String.valueOf(partSize);
            String totalMd5 = BinaryUtil.calculateMd5Str(multipartUploadKey.getBytes());
            KLog.d("MultipartUploadMd5", totalMd5);
            String uploadId = multiPartStatus.get(totalMd5);
            // When no id is saved for the key, uploadId is null and ConcurrentHashMap.get throws
            // NullPointerException; the catch below turns that into a null result.
            PauseableUploadTask task = mTaskMap.get(uploadId);

            if (task != null) {
                task.pause();
            }
            return new String[]{uploadId, totalMd5};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Pauses each task whose id appears in multiPartStatus and skips ids from earlier runs that
     * have no live task. Returns the status map object itself, not a copy.
     */
    public Map<String, String> pauseAllTask() {
        for (Map.Entry<String, String> entry : multiPartStatus.entrySet()) {
            String uploadId = entry.getValue();
            PauseableUploadTask task = mTaskMap.get(uploadId);
            KLog.i(TAG, "pauseAllTask: ");
            if (task == null) {
                continue;
            }
            task.pause();
        }

        return multiPartStatus;
    }


    /**
     * Pool job for the callback-driven asyncUpload. It hashes the file on the worker thread and
     * runs PauseUploadRunnable inline on the same thread, so its hook can report the upload id
     * through onCreateUploadTask. An IOException from hashing goes to uploadFailFromFileIO with
     * the object name.
     */
    class Runnable2 implements Runnable {
        private PauseableUploadTask task;
        private AybOssService.AybOssServiceCallBack mAybOssServiceCallBack;
        private int audioOrVideo;
        String object;
        String localFile;

        public Runnable2(String object, String localFile, PauseableUploadTask task, int audioOrVideo, AybOssService.AybOssServiceCallBack mAybOssServiceCallBack) {
            this.object = object;
            this.localFile = localFile;
            this.task = task;
            this.mAybOssServiceCallBack = mAybOssServiceCallBack;
            this.audioOrVideo = audioOrVideo;
        }

        @Override
        public void run() {
            try {
                String multipartUploadKey = BinaryUtil.calculateMd5Str(localFile) + bucket + object + String.valueOf(partSize);
                final String totalMd5 = BinaryUtil.calculateMd5Str(multipartUploadKey.getBytes());
                KLog.d("MultipartUploadMd5", totalMd5);

                String uploadId = multiPartStatus.get(totalMd5);
                // Runs synchronously; onCreateUploadTask fires once the upload id is known, before
                // the parts are sent.
                final PauseUploadRunnable pauseUploadRunnable = new PauseUploadRunnable(uploadId, totalMd5, task);
                pauseUploadRunnable.setOnCreated(new Runnable() {
                    @Override
                    public void run() {
                        if (mAybOssServiceCallBack != null) {
                            // getUploadId is read when the hook fires, after PauseUploadRunnable
                            // has stored a newly created id, so the listener gets the real id even
                            // for a fresh upload.
                            mAybOssServiceCallBack.onCreateUploadTask(audioOrVideo, pauseUploadRunnable.getUploadId(), totalMd5, object, localFile);
                        }
                    }
                });
                pauseUploadRunnable.run();

            } catch (IOException e) {
                e.printStackTrace();
                if (mAybOssServiceCallBack != null) {
                    mAybOssServiceCallBack.uploadFailFromFileIO(e.getMessage(), object);
                }
            }
        }
    }

    /**
     * Unlike the first asyncUpload, this returns nothing and hashes the file on the worker thread,
     * so the id and key reach the caller only through onCreateUploadTask. Progress and the final
     * result still go to the captured MultipartUploadCallBack, not to the AybOssServiceCallBack.
     */
    public void asyncUpload(String object, String localFile, int audioOrVideo, AybOssService.AybOssServiceCallBack callback) {


        final String object2 = new String(object);
        final String localFile2 = new String(localFile);
        // This upload reports to the callback set when it starts, so a later upload's setCallBack
        // does not take over its progress and result.
        final MultipartUploadCallBack mCallBack = this.mCallBack;

        PauseableUploadRequest request = new PauseableUploadRequest(bucket, object2, localFile2, partSize);
        request.setProgressCallback(new OSSProgressCallback<PauseableUploadRequest>() {
            @Override
            public void onProgress(PauseableUploadRequest request, long currentSize, long totalSize) {
                int progress = (int) (100 * currentSize / totalSize);
                KLog.i(TAG, "onProgress: currentSize=" + currentSize);
                KLog.i(TAG, "onProgress: total size=" + totalSize);
                KLog.i(TAG, "onProgress: progress=" + progress);
                if (mCallBack != null) {
                    mCallBack.updateProgress(progress);
                }
            }
        });


        // Reports in the same order as the first asyncUpload: the client or service method first,
        // then uploadFail with the last message set.
        OSSCompletedCallback callback2 = new OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult>() {

            @Override
            public void onSuccess(PauseableUploadRequest request, PauseableUploadResult result) {
                KLog.d("PutObject", "UploadSuccess");
                KLog.d("ETag", result.getETag());
                KLog.d("RequestId", result.getRequestId());
                if (mCallBack != null) {
                    mCallBack.uploadComplete();
                }
            }

            @Override
            public void onFailure(PauseableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String message = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    message = clientException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromClient(message);
                    }
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "RawMessage--" + clientException.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "ErrorCode--" + serviceException.getErrorCode() + "RequestId--"
                            + serviceException.getRequestId()
                            + "HostId--"
                            + serviceException.getHostId()
                            + "RawMessage--"
                            + serviceException.getRawMessage());
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    message = serviceException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromService(message);
                    }
                }
                if (mCallBack != null) {
                    mCallBack.uploadFail(message);
                }
            }


        };
        PauseableUploadTask task = new PauseableUploadTask(oss, request, callback2);

        KLog.d("AsyncMultiPartUpload", "Begin");
        KLog.d("Object", object);
        KLog.d("LocalFile", localFile);


        if (mExecutorService != null) {
            Runnable2 runnable2 = new Runnable2(object2, localFile2, task, audioOrVideo, callback);
            mExecutorService.execute(runnable2);
        }
    }


    /**
     * Does the same work as the callback-driven asyncUpload but starts a new Thread for each call
     * instead of using the pool, so uploads started here run at the same time whatever
     * threadNumber is.
     */
    public void asyncUpload2(final String object, final String localFile, final int audioOrVideo, final AybOssService.AybOssServiceCallBack mAybOssServiceCallBack) {


        final String object2 = new String(object);
        final String localFile2 = new String(localFile);
        // This upload reports to the callback set when it starts, so a later upload's setCallBack
        // does not take over its progress and result.
        final MultipartUploadCallBack mCallBack = this.mCallBack;

        PauseableUploadRequest request = new PauseableUploadRequest(bucket, object2, localFile2, partSize);
        request.setProgressCallback(new OSSProgressCallback<PauseableUploadRequest>() {
            @Override
            public void onProgress(PauseableUploadRequest request, long currentSize, long totalSize) {
                int progress = (int) (100 * currentSize / totalSize);
                KLog.i(TAG, "onProgress: currentSize=" + currentSize);
                KLog.i(TAG, "onProgress: total size=" + totalSize);
                KLog.i(TAG, "onProgress: progress=" + progress);
                if (mCallBack != null) {
                    mCallBack.updateProgress(progress);
                }
            }
        });


        OSSCompletedCallback callback = new OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult>() {

            @Override
            public void onSuccess(PauseableUploadRequest request, PauseableUploadResult result) {
                KLog.d("PutObject", "UploadSuccess");
                KLog.d("ETag", result.getETag());
                KLog.d("RequestId", result.getRequestId());
                if (mCallBack != null) {
                    mCallBack.uploadComplete();
                }
            }

            @Override
            public void onFailure(PauseableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String message = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    message = clientException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromClient(message);
                    }
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "RawMessage--" + clientException.getMessage());

                }
                if (serviceException != null) {
                    // 服务异常
                    CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传视频失败------服务异常UserId--" + BaseApplication.getUserId() + "ErrorCode--" + serviceException.getErrorCode() + "RequestId--"
                            + serviceException.getRequestId()
                            + "HostId--"
                            + serviceException.getHostId()
                            + "RawMessage--"
                            + serviceException.getRawMessage());
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    message = serviceException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromService(message);
                    }
                }
                if (mCallBack != null) {
                    mCallBack.uploadFail(message);
                }
            }


        };
        final PauseableUploadTask task = new PauseableUploadTask(oss, request, callback);

        KLog.d("AsyncMultiPartUpload", "Begin");
        KLog.d("Object", object);
        KLog.d("LocalFile", localFile);


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built exactly as in the other paths, so pauseSingleTask and later runs
                    // compute the same key for this file.
                    String multipartUploadKey3 = BinaryUtil.calculateMd5Str(localFile2) + bucket + object2 + String.valueOf(partSize);
                    final String totalMd52 = BinaryUtil.calculateMd5Str(multipartUploadKey3.getBytes());
                    KLog.d("MultipartUploadMd5", totalMd52);
                    String uploadId2 = multiPartStatus.get(totalMd52);
                    final PauseUploadRunnable pauseUploadRunnable = new PauseUploadRunnable(uploadId2, totalMd52, task);
                    pauseUploadRunnable.setOnCreated(new Runnable() {
                        @Override
                        public void run() {
                            if (mAybOssServiceCallBack != null) {
                                mAybOssServiceCallBack.onCreateUploadTask(audioOrVideo, pauseUploadRunnable.getUploadId(), totalMd52, object2, localFile2);
                            }
                        }
                    });
                    pauseUploadRunnable.run();

                } catch (IOException e) {
                    e.printStackTrace();
                    if (mAybOssServiceCallBack != null) {
                        mAybOssServiceCallBack.uploadFailFromFileIO(e.getMessage(), object2);
                    }
                }
            }

        });
        t.start();

    }

    /**
     * Runs one upload from start to end on the calling thread. The task is registered before
     * upload so a pause can reach it during the transfer. After upload, entries are removed only
     * when the task reports completion, so a paused or unfinished upload keeps its saved id for
     * the next attempt.
     */
    class PauseUploadRunnable implements Runnable {
        private PauseableUploadTask mTask;
        private String uploadId;
        private String totalMd5;

        public PauseUploadRunnable(String uploadId, String totalMd5, PauseableUploadTask task) {
            this.uploadId = uploadId;
            this.totalMd5 = totalMd5;
            this.mTask = task;
        }

        /**
         * Optional hook, run once after the upload id is known and before any part is sent.
         */
        private Runnable mOnCreated;

        void setOnCreated(Runnable onCreated) {
            this.mOnCreated = onCreated;
        }

        String getUploadId() {
            return uploadId;
        }

        @Override
        public void run() {
            try {

                if (uploadId == null) {

                    // A fresh id is stored in mTaskMap, then in multiPartStatus, and then the map
                    // is saved, so the saved map already holds the id before any part is sent.
                    uploadId = mTask.initUpload();
                    mTaskMap.put(uploadId, mTask);
                    multiPartStatus.put(totalMd5, uploadId);
                    if (mContext != null) {
                        // Saves the whole status map so newInstance can restore it after a
                        // restart.
                        CacheUtils.get(mContext).put(MULTI_PART_STATUS, multiPartStatus);
                    }
                } else {
                    KLog.d("GetPausedUploadId", uploadId);
                    // A resumed id must be registered again here, because mTaskMap holds only
                    // tasks started since the map was created; multiPartStatus already holds this
                    // id.
                    mTaskMap.put(uploadId, mTask);
                }
                if (mOnCreated != null) {
                    mOnCreated.run();
                }
                // Blocks this thread until the task stops, either finished or paused.
                mTask.upload(uploadId);
                if (mTask.isComplete()) {

                    // After a pause isComplete is false, so both entries stay and the saved id can
                    // be used to resume.
                    mTaskMap.remove(uploadId);
                    multiPartStatus.remove(totalMd5);
                    if (mContext != null) {
                        CacheUtils.get(mContext).put(MULTI_PART_STATUS, multiPartStatus);
                    }
                }

            } catch (ServiceException e) {
                // Exceptions end the run after logging; the task has already reported its OSS
                // failures, initUpload's too, through its callback. Recorded entries stay in
                // place, and if initUpload itself failed nothing was recorded.
                e.printStackTrace();
            } catch (ClientException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Receives the notices for one upload. updateProgress gets 100 * current / total bytes. On
     * failure, uploadFailFromClient and/or uploadFailFromService are called before uploadFail.
     */
    public interface MultipartUploadCallBack {
        void updateProgress(int progress);

        void uploadComplete();

        void uploadFail(String errorMessage);

        void uploadFailFromService(String errorMessage);

        void uploadFailFromClient(String errorMessage);
    }

}
