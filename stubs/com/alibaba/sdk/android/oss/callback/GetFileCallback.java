// Stands in for the first Aliyun OSS SDK's GetFileCallback (com.alibaba.sdk.android.oss, not served
// by Maven Central).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface GetFileCallback {
    void onSuccess(String objectKey, String filePath);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
