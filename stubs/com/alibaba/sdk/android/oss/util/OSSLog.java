// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.util; not served by
// Maven Central): there is no SDK log to switch on.
package com.alibaba.sdk.android.oss.util;

public class OSSLog {

    /**
     * Turns nothing on, unlike the SDK.
     */
    public static void enableLog() {
    }
}
