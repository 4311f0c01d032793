// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.OSSServiceProvider; not
// served by Maven Central, and the served SDK of the same package has none of these names).
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
