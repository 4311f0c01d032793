// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.model; not served by
// Maven Central).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {ORIGIN_AKSK, FEDERATION_TOKEN}
