// Stands in for Tencent TBS X5's CookieSyncManager (not served by Maven Central): sync() flushes
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        return createInstance(null);
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
