/*
 * Uploads a local audio or video file to Alibaba Cloud OSS in resumable parts.
 * asyncMultiPartUpload settles an object key, generating a dated random one if none is given, and
 * checks that the file exists. It then fetches temporary credentials through AybSTSGetterMethod.
 * On success it builds an OSS client, hands the client and bucket to MultiPartUploadManager with a
 * callback, and starts the upload. Progress, completion, failures and the created task ids flow
 * back to the optional AybOssServiceCallBack, and a failed upload restarts this whole sequence up
 * to mMaxTryTimes times. The pause methods act on tasks the manager already holds.
 */
package com.zalverio.oss;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.base.basesdk.thirdparty.klog.KLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * OSS上传接口实现类
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class AybOssService {

    // Values for audioOrVideo; getObjectKey picks the folder and suffix from them, and
    // onCreateUploadTask receives them back unchanged.
    public final static int GENERATE_AUDIO_KEY = 1;
    public final static int GENERATE_VIDEO_KEY = 2;

    private static final String TAG = AybOssService.class.getSimpleName();

    // May be null; every report through it is null-checked, so uploads still run without a
    // listener.
    private AybOssServiceCallBack mAybOssServiceCallBack;
    // Created once per service and given a new client, bucket and callback on each credential
    // success.
    private MultiPartUploadManager multiPartUploadManager;

    private Context mContext;

    // Only ever incremented, and shared by every upload made through this instance; mMaxTryTimes
    // is public so callers can change the cap.
    private int retryTimes = 0;
    public int mMaxTryTimes = 2;

    public AybOssServiceCallBack getAybOssServiceCallBack() {
        return mAybOssServiceCallBack;
    }

    public void setAybOssServiceCallBack(AybOssServiceCallBack aybOssServiceCallBack) {
        this.mAybOssServiceCallBack = aybOssServiceCallBack;
    }

    public AybOssService(Context mContext) {
        this.mContext = mContext;
        multiPartUploadManager = MultiPartUploadManager.newInstance(mContext);
    }

    /**
     * 断点续传，分片上传，指定objectKey，localFile的oss上传
     *
     * @param localFile 本地文件路径
     * @param objectKey 上传到oss上面的id（id为系统生成或者之前上传生成的）
     */
    public void asyncMultiPartUpload(final int audioOrVideo, final String localFile, final String objectKey) {
        // An empty or null key is replaced by a generated one, and the retry below passes finalKey
        // back in so the same object key is kept.
        String object = objectKey;
        if (TextUtils.isEmpty(objectKey)) {
            Log.w("AsyncMultiPartUpload", "ObjectNull to Create a new one");
            object = getObjectKey(audioOrVideo);
        }
        final String finalKey = object;

        // A missing file returns after logging only; no callback fires.
        File file = new File(localFile);
        if (!file.exists()) {//文件不存在
            Log.w("AsyncMultiPartUpload", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        // Credentials are fetched on every call, retries included, before a client is built; the
        // domain passed here is not used.
        AybSTSGetterMethod.getOssCredentials(new AybSTSGetterMethod.STSGetterMethodCallBack() {
            @Override
            public void onSuccess(String spOssAccessKeyId, String spOssAccessKeySecret, String spOssSecurityToken, String spOssBucket, String spOssDomain, String spOssEndpoint) {
                OSS oss = initOss(spOssAccessKeyId, spOssAccessKeySecret, spOssSecurityToken, spOssEndpoint);
                multiPartUploadManager.setBucket(spOssBucket);
                multiPartUploadManager.setOss(oss);
                // Manager events are forwarded with finalKey attached; client-side and
                // service-side failures are only logged, not forwarded.
                multiPartUploadManager.setCallBack(new MultiPartUploadManager.MultipartUploadCallBack() {
                    @Override
                    public void updateProgress(int progress) {
                        if (mAybOssServiceCallBack != null)
                            mAybOssServiceCallBack.updateProgress(progress);
                    }

                    @Override
                    public void uploadComplete() {
                        if (mAybOssServiceCallBack != null)
                            mAybOssServiceCallBack.uploadComplete(finalKey);
                    }

                    @Override
                    public void uploadFail(String response) {
                        // Every failure is reported with the retries made before it, and only
                        // the first two restart: with mMaxTryTimes 2 the failures report 0, 1, 2,
                        // so a report of mMaxTryTimes is the last, with no retry running.
                        if (mAybOssServiceCallBack != null)
                            mAybOssServiceCallBack.uploadFail(response, retryTimes, finalKey);
                        if (retryTimes < mMaxTryTimes) {
                            asyncMultiPartUpload(audioOrVideo, localFile, finalKey);
                            retryTimes++;
                        }
                    }

                    @Override
                    public void uploadFailFromClient(String msg) {
                        KLog.e(msg);
                    }

                    @Override
                    public void uploadFailFromService(String msg) {
                        KLog.e(msg);
                    }
                });
                try {
                    // The two returned strings are passed on as operationId and uploadId; an
                    // IOException is reported as a file error and does not retry.
                    String[] uploadResult = multiPartUploadManager.asyncUpload(finalKey, localFile);
                    if (mAybOssServiceCallBack != null)
                        mAybOssServiceCallBack.onCreateUploadTask(audioOrVideo, uploadResult[0], uploadResult[1], finalKey, localFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mAybOssServiceCallBack != null)
                        mAybOssServiceCallBack.uploadFailFromFileIO(e.getMessage(), finalKey);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is passed through unchanged, and a credential failure never
                // triggers a retry.
                if (mAybOssServiceCallBack != null)
                    mAybOssServiceCallBack.getCredentialFail(ex, isOnCallback);
            }
        });
    }

    // Both pause methods delegate to the manager and return its results unchanged.
    public String[] pauseTaskById(String uploadId) {
        return multiPartUploadManager.pauseTaskById(uploadId);
    }

    public Map<String, String> pauseAllTask() {
        return multiPartUploadManager.pauseAllTask();
    }

    @NonNull
    private OSS initOss(String spOssAccessKeyId, String spOssAccessKeySecret, String spOssSecurityToken, String spOssEndpoint) {
        // A new client is built on every credential success from the temporary key id, secret and
        // security token.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(spOssAccessKeyId, spOssAccessKeySecret, spOssSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 60 * 1000 is 60 seconds.
        conf.setConnectionTimeout(60 * 1000);   // 连接超时
        conf.setSocketTimeout(60 * 1000);    // socket超时
        conf.setMaxConcurrentRequest(5);  // 最大并发请求数
        conf.setMaxErrorRetry(1);         // 失败后最大重试次数
        return new OSSClient(mContext, spOssEndpoint, credentialProvider, conf);
    }

    public String getObjectKey(int audioOrVideo) {
        String typeParent = null;
        String suffix = null;
        switch (audioOrVideo) {
            case GENERATE_AUDIO_KEY:
                typeParent = "audio/diary/";
                suffix = ".mp3";
                break;
            case GENERATE_VIDEO_KEY:
                typeParent = "video/diary/";
                suffix = ".mp4";
                break;
        }
        // Keys take the form folder + yyyyMM + "/" + epoch seconds + random number + suffix, with
        // the month formatted in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Date date = new Date();
        // Dividing by 1000 turns milliseconds into whole seconds; for example, 1500 ms becomes 1.
        long currentTime = date.getTime() / 1000;
        String nowDateString = format.format(date);
        // No separator sits between the seconds and the random number, whose digit count varies.
        return typeParent + nowDateString + "/" + currentTime + getRandomNumber() + suffix;
    }

    // Builds six random decimal digits and parses them as an int, so leading zeros drop: "004213"
    // yields 4213, and the result lies between 0 and 999999.
    private int getRandomNumber() {
        StringBuilder randomNumber = new StringBuilder();
        Random random = new Random();
        int length = 6;//6位的随机数
        for (int i = 0; i < length; i++) {
            randomNumber.append(random.nextInt(10));
        }
        return Integer.valueOf(randomNumber.toString());
    }

    // Every object key it reports is finalKey, whether given or generated.
    public interface AybOssServiceCallBack {

        void onCreateUploadTask(int audioOrVideo, String operationId, String uploadId, String objectKey, String localFile);

        void updateProgress(int progress);

        void uploadComplete(String objectKey);

        void uploadFail(String msg, int retryTimes, String objectKey);

        void uploadFailFromFileIO(String msg, String objectKey);

        void getCredentialFail(Throwable ex, boolean isOnCallback);
    }

}
