// Plain stand-in for the first Aliyun OSS SDK's OSSBucket (com.alibaba.sdk.android.oss, not served
// by Maven Central): a bucket by name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
