/* Stand-in for the NetEase NIM (Yunxin) IM SDK: SDKOptions. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String appKey;
    public String sdkStorageRootPath;
}
