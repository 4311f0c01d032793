// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.model; not served by
// Maven Central): signs a request's content.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
