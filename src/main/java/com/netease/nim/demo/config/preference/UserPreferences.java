/*
 * Keeps the notification toggle and the ring and vibrate flags in the shared file from
 * Preferences. The status config is stored as separate booleans plus a marker key. getStatusConfig
 * rebuilds a new StatusBarNotificationConfig from those booleans, so only ring and vibrate survive
 * a save and reload.
 */
package com.netease.nim.demo.config.preference;

import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM notification settings.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "KEY_NOTIFICATION_TOGGLE";
    private static final String KEY_STATUS_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String KEY_RING = KEY_STATUS_CONFIG + "_ring";
    private static final String KEY_VIBRATE = KEY_STATUS_CONFIG + "_vibrate";

    public static void setNotificationToggle(boolean on) {
        Preferences.getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    public static boolean getNotificationToggle() {
        // Defaults to on when the toggle has never been set.
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * Null until a config has been saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = Preferences.getSharedPreferences();
        // Only setStatusConfig writes the marker key, so its presence tells whether a config was
        // ever saved.
        if (!sp.contains(KEY_STATUS_CONFIG)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // The defaults of true apply only if the marker exists but one of the flags does not.
        config.ring = sp.getBoolean(KEY_RING, true);
        config.vibrate = sp.getBoolean(KEY_VIBRATE, true);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.getSharedPreferences().edit()
                .putBoolean(KEY_STATUS_CONFIG, true)
                .putBoolean(KEY_RING, config.ring)
                .putBoolean(KEY_VIBRATE, config.vibrate)
                .apply();
    }
}
