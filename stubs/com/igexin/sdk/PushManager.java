// Plain stand-in for the Getui push SDK (com.igexin.sdk, not served by Maven Central): no push.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty; Getui's starts its push service.
     */
    public void initialize(Context context) {
    }
}
