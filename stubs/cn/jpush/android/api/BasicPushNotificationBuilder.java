// Plain stand-in for JPush (cn.jpush.android.api.BasicPushNotificationBuilder): holds the
// notification icon; no notification is ever built (no push service).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
