/*
 * Runs resumable multipart uploads of local files to an OSS bucket and lets callers pause them.
 * Each upload runs as one Runnable on a fixed thread pool. An upload is keyed by an MD5 built from
 * the file's digest plus the bucket, object name and part size. multiPartStatus maps that key to
 * the server uploadId and is saved through FileManager, so a later newInstance can resume the same
 * upload. mTaskMap links a live uploadId to its running task so the pause methods can reach it.
 * Progress and outcome go to the MultipartUploadCallBack that was set when asyncUpload was called.
 */
package com.zalverio.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.base.basesdk.thirdparty.klog.KLog;
import com.zalverio.ZalveRioApplication;
import com.zalverio.common.helper.CrashHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiPartUploadManager {

    /**
     * Key under which multiPartStatus is saved to and restored from FileManager.
     */
    private static final String MULTI_PART_STATUS = "multi_part_Status";

    private static final String TASK_MAP = "task_map";

    private static final String TAG = MultiPartUploadManager.class.getSimpleName();

    private OSS oss;

    private Context mContext;

    private String bucket;

    /**
     * Read only when the pool is built in a constructor; setThreadNumber changes this field but
     * not an existing pool's size.
     */
    private int threadNumber = 1;

    private ExecutorService mExecutorService;

    // 分块上传状态：MD5 -> uploadId，会序列化保存
    private ConcurrentHashMap<String, String> multiPartStatus = new ConcurrentHashMap<>();

    // 暂停分块上传任务集合
    private ConcurrentHashMap<String, PauseableUploadTask> mTaskMap = new ConcurrentHashMap<>();

    //分块上传块大小
    private int partSize = 1024 * 1024;

    /**
     * Built by the private constructor, so oss and bucket stay null until setOss and setBucket are
     * called on it.
     */
    private static MultiPartUploadManager sMultiPartUploadManager;

    private MultiPartUploadManager() {
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    public MultiPartUploadManager(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    /**
     * The pool gets threadNumber threads, so up to that many uploads run at once.
     */
    public MultiPartUploadManager(OSS oss, String bucket, int threadNumber) {
        this.oss = oss;
        this.bucket = bucket;
        this.threadNumber = threadNumber;
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    /**
     * Creates the shared instance on the first call and replaces its context on every call. When a
     * context is given and a saved map exists, that map replaces the in-memory status; otherwise
     * the current map is kept.
     */
    public static MultiPartUploadManager newInstance(Context context) {
        if (sMultiPartUploadManager == null) {
            sMultiPartUploadManager = new MultiPartUploadManager();
        }
        sMultiPartUploadManager.mContext = context;
        //先恢复历史数据
        if (context != null) {
            // The cast relies on the stored object being the ConcurrentHashMap that the runnables
            // write under this key.
            ConcurrentHashMap<String, String> partStatus = (ConcurrentHashMap<String, String>) FileManager.get(context).getAsObject(MULTI_PART_STATUS);
            if (partStatus != null) {
                sMultiPartUploadManager.multiPartStatus = partStatus;
            }
        }
        return sMultiPartUploadManager;
    }

    /**
     * Public as well as settable; asyncUpload copies whatever is here at call time.
     */
    public MultipartUploadCallBack mCallBack;

    public MultipartUploadCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(MultipartUploadCallBack callBack) {
        this.mCallBack = callBack;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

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

    // 返回uploadId以及messageDigest，方便暂停
    public String[] asyncUpload(String object, String localFile) throws IOException {
        object = new String(object);
        localFile = new String(localFile);
        // This upload reports to the callback set when it starts, so a later upload's setCallBack
        // does not take over its progress and result.
        final MultipartUploadCallBack mCallBack = this.mCallBack;

        PauseableUploadRequest request = new PauseableUploadRequest(
                bucket, object, localFile, partSize);

        request.setProgressCallback(new OSSProgressCallback<PauseableUploadRequest>() {
            @Override
            public void onProgress(PauseableUploadRequest pauseableUploadRequest, long currentSize, long totalSize) {
                // Multiplying before dividing keeps whole-percent precision in long arithmetic,
                // e.g. 3145728 of 10485760 bytes gives 314572800 / 10485760 = 30.
                int progress = (int) (100 * currentSize / totalSize);
                KLog.i(TAG, "onProgress: currentSize=" + currentSize);
                KLog.i(TAG, "onProgress: total size=" + totalSize);
                if (mCallBack != null) {
                    mCallBack.updateProgress(progress);
                }
            }
        });

        // The task is only constructed here; nothing is sent until the pool runs the
        // PauseUploadRunnable below.
        PauseableUploadTask task = new PauseableUploadTask(oss, request, new OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult>() {
            // 设置文件的上传结果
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
            public void onFailure(PauseableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // If both exceptions are present, the service text overwrites the client text, so
                // uploadFail gets the service message; if neither is present it gets an empty
                // string.
                String errorMsg = "";
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    errorMsg = clientExcepion.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromClient(errorMsg);
                    }
                    CrashHandler.create(ZalveRioApplication.getInstance()).saveLogToSDCard("上传视频失败------服务异常UserId--" + ZalveRioApplication.getUserId()
                            + "RawMessage--" + clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    CrashHandler.create(ZalveRioApplication.getInstance()).saveLogToSDCard("上传视频失败------服务异常UserId--" + ZalveRioApplication.getUserId()
                            + "ErrorCode--" + serviceException.getErrorCode() + "RequestId--" + serviceException.getRequestId() + "HostId--" + serviceException.getHostId() + "RawMessage--" + serviceException.getRawMessage());
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                    errorMsg = serviceException.toString();
                    if (mCallBack != null) {
                        mCallBack.uploadFailFromService(errorMsg);
                    }
                }
                if (mCallBack != null) {
                    mCallBack.uploadFail(errorMsg);
                }
            }
        });

        KLog.d("AsyncMultiPartUpload", "Begin");
        KLog.d("Object", object);
        KLog.d("LocalFile", localFile);

        // 判断是否有暂停的UploadId
        String messageDigest = BinaryUtil.calculateMd5Str(localFile);
        // Hashing the file digest together with bucket, object and part size means the same file
        // sent to another object or with another part size gets a different key, and so a
        // different uploadId.
        messageDigest = BinaryUtil.calculateMd5Str((messageDigest + bucket + object + String.valueOf(partSize)).getBytes());
        KLog.d("MultipartUploadMd5", messageDigest);
        // A non-null value is a saved uploadId from an earlier run, which the runnable resumes
        // instead of starting a new upload.
        String uploadId = multiPartStatus.get(messageDigest);

        if (mExecutorService != null) {
            mExecutorService.execute(new PauseUploadRunnable(uploadId, messageDigest, task));
        }
        // For a new upload the returned uploadId is null, because initUpload runs later on the
        // pool thread; the digest still identifies the upload to pauseSingleTask.
        return new String[]{uploadId, messageDigest};
    }

    /**
     * Does the blocking OSS calls on a pool thread and keeps both maps in step with the upload's
     * state.
     */
    class PauseUploadRunnable implements Runnable {
        private String uploadId;
        private String totalMd5;
        private PauseableUploadTask mTask;


        public PauseUploadRunnable(String uploadId, String totalMd5, PauseableUploadTask task) {
            this.uploadId = uploadId;
            this.totalMd5 = totalMd5;
            mTask = task;
        }

        @Override
        public void run() {
            try {
                // A new uploadId is registered in mTaskMap and in multiPartStatus, and is saved at
                // once, so it can be paused and resumed even before any part finishes.
                if (uploadId == null) {
                    // 新任务
                    uploadId = mTask.initUpload();
                    mTaskMap.put(uploadId, mTask);
                    multiPartStatus.put(totalMd5, uploadId);
                    if (mContext != null) {
                        FileManager fileManager = FileManager.get(mContext);
                        fileManager.put(MULTI_PART_STATUS, multiPartStatus);
                    }
                } else {
                    KLog.d("GetPausedUploadId", uploadId);
                    mTaskMap.put(uploadId, mTask);
                }

                // Entries are cleared only when the task reports complete. A paused or unfinished
                // upload keeps its key-to-uploadId record, so the next asyncUpload of the same
                // file, bucket, object and part size resumes it.
                mTask.upload(uploadId);

                if (mTask.isComplete()) {
                    // 任务成功完成
                    mTaskMap.remove(uploadId);
                    multiPartStatus.remove(totalMd5);

                    // 序列化多分块上传状态
                    if (mContext != null) {
                        FileManager fileManager = FileManager.get(mContext);
                        fileManager.put(MULTI_PART_STATUS, multiPartStatus);
                    }
                }

            } catch (ServiceException e) {
                // On these exceptions the trace is printed, and the map entries already made stay
                // in place.
                e.printStackTrace();
            } catch (ClientException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 按uploadId暂停分块上传任务
     *
     * @param uploadId 要暂停的任务的uploadId
     */
    public String[] pauseTaskById(String uploadId) {
        // Only tasks whose runnable has reached the mTaskMap put can be found; otherwise null is
        // returned.
        PauseableUploadTask task = mTaskMap.get(uploadId);

        if (task != null) {
            // 取MD5
            String totalMd5 = null;
            Set<Map.Entry<String, String>> entries = multiPartStatus.entrySet();
            // Linear scan for the key stored against this uploadId. If several keys match, the
            // last one seen wins; if none match, the returned key is null.
            for (Map.Entry<String, String> entry : entries) {
                if (uploadId.equals(entry.getValue())) {
                    totalMd5 = entry.getKey();
                }
            }
            task.pause();
            return new String[]{uploadId, totalMd5};
        }
        return null;

    }

    /**
     * Rebuilds the key exactly as asyncUpload does, so it matches only while bucket and partSize
     * are unchanged. With no saved record, uploadId is null and ConcurrentHashMap.get throws
     * NullPointerException, which the catch turns into a null return.
     */
    public String[] pauseSingleTask(String localFile, String object) {

        try {
            String messageDigest = BinaryUtil.calculateMd5Str(localFile);
            messageDigest = BinaryUtil.calculateMd5Str((messageDigest + bucket + object + String.valueOf(partSize)).getBytes());
            KLog.d("MultipartUploadMd5", messageDigest);
            String uploadId = multiPartStatus.get(messageDigest);

            PauseableUploadTask task = mTaskMap.get(uploadId);
            if (task != null) {
                task.pause();
            }
            return new String[]{uploadId, messageDigest};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Pauses each saved upload that also has a running task. It returns the live status map
     * itself, so the caller sees later additions and removals.
     */
    public Map<String, String> pauseAllTask() {

        Set<Map.Entry<String, String>> entries = multiPartStatus.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String uploadId = entry.getValue();
            PauseableUploadTask task = mTaskMap.get(uploadId);
            KLog.i(TAG, "pauseAllTask: ");
            if (task != null) {
                task.pause();
            }
        }
        return multiPartStatus;

    }

    /**
     * After uploadFailFromClient and/or uploadFailFromService have been called, uploadFail is also
     * called with the final message.
     */
    public interface MultipartUploadCallBack {
        void updateProgress(final int progress);

        void uploadComplete();

        void uploadFail(String errorMsg);

        void uploadFailFromClient(String errorMsg);

        void uploadFailFromService(String errorMsg);
    }

}
