/* Stand-in for the NetEase NIM (Yunxin) IM SDK: NIMClient. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    static StatusCode status = StatusCode.UNLOGIN;
    static LoginInfo loginInfo;
    private static boolean notification = true;

    /**
     * Context and options are ignored, while the NIM SDK's init uses them to set the SDK up, app
     * key and storage path included.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        loginInfo = info;
    }

    /** Account of the local login, or null when logged out. */
    public static String getCurrentAccount() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** Used by the local AuthService. */
    public static void setStatus(StatusCode code, LoginInfo info) {
        status = code;
        loginInfo = info;
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    /**
     * Empty here; the NIM SDK applies the new notification settings.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            service = LocalServices.create(clazz);
            services.put(clazz, service);
        }
        return (T) service;
    }
}
