// Plain stand-in for the first Aliyun OSS SDK's OSSFile (com.alibaba.sdk.android.oss, not served by
// Maven Central): there is no OSS service to download from, so every download reports failure.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

public class OSSFile {

    private final OSSBucket bucket;
    private final String objectKey;

    public OSSFile(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /**
     * Fails at once, on the calling thread; the SDK downloads in the background.
     */
    public void ResumableDownloadToInBackground(String filePath, GetFileCallback callback) {
        callback.onFailure(objectKey, new OSSException("no OSS service to download " + bucket.getBucketName() + "/" + objectKey + " from"));
    }
}
