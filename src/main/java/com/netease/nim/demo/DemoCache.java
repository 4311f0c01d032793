/*
 * Static holder shared across the process. initNim sets the context and the account, and the
 * notification config is made on first request. Nothing here is synchronized.
 */
package com.netease.nim.demo;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Process-wide NIM state: the application context, the logged-in IM account and the default
 * status-bar notification config.
 */
public class DemoCache {
    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static Context getContext() {
        return context;
    }

    /**
     * Stores the application context when there is one, so the static field does not keep a
     * shorter-lived context such as an Activity. A null context throws a NullPointerException.
     */
    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * Made lazily: the first call creates a default config, and later calls return that same
     * object unless the setter replaces it.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }

    /**
     * Resets only the account; the context and the notification config stay set.
     */
    public static void clear() {
        account = null;
    }
}
