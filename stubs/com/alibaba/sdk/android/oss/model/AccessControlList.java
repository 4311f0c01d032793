// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.model; not served by
// Maven Central).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE}
