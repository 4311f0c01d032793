/* Stand-in for the NetEase NIM (Yunxin) IM SDK: StatusBarNotificationConfig. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public Class<? extends android.app.Activity> notificationEntrance;
    public int notificationSmallIconId;
}
