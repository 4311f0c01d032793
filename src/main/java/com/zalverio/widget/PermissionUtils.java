/*
 * Static helper that asks the support library's NotificationManagerCompat whether notifications
 * are enabled for the app of the given context.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Permission checks used by the course screens.
 */
public class PermissionUtils {

    /**
     * Whether the user allows this app's notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
