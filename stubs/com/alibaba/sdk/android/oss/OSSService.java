// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.OSSService; not served by
// Maven Central): keeps the global settings the app gives it and names buckets and files; nothing is
// uploaded or downloaded.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

/**
 * Each setter below only stores its value here and nothing reads it; the SDK applies them to its
 * requests.
 */
public class OSSService {

    private Context applicationContext;
    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;
    private long standardTimeEpochSec;
    private ClientConfiguration clientConfiguration;

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        tokenGenerator = generator;
    }

    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        standardTimeEpochSec = epochSec;
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        clientConfiguration = configuration;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(bucket, objectKey);
    }
}
