// Plain stand-in for the first Aliyun OSS SDK (com.alibaba.sdk.android.oss.model; not served by
// Maven Central): the network settings.
package com.alibaba.sdk.android.oss.model;

/**
 * Settings are only stored here; nothing reads them, unlike the SDK, which applies them.
 */
public class ClientConfiguration {

    private int connectTimeout;
    private int socketTimeout;
    private int maxConnections;
    private int maxConcurrentTaskNum;
    private boolean securityTunnelRequired;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
        this.maxConcurrentTaskNum = maxConcurrentTaskNum;
    }

    public void setIsSecurityTunnelRequired(boolean required) {
        securityTunnelRequired = required;
    }
}
