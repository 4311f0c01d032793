// Stands in for the first Aliyun OSS SDK's OSSException (com.alibaba.sdk.android.oss, not served by
// Maven Central): a failed transfer.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    public OSSException(String message) {
        super(message);
    }
}
