/* Stand-in for the NetEase NIM (Yunxin) IM SDK: CustomMessageConfig. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
