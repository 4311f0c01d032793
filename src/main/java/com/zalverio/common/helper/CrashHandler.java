/*
 * Keeps one holder per process, created by the first create call, with later calls ignoring their
 * context. saveLogToSDCard passes a log string and the application instance to CrashHandlerUtils.
 */
package com.zalverio.common.helper;

import android.content.Context;

import com.zalverio.ZalveRioApplication;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;

public class CrashHandler {

    private static CrashHandler sInstance = null;

    private Context mContext;

    private CrashHandler(Context cxt) {
        // Only the application context is kept, so the holder never keeps an Activity alive.
        mContext = cxt.getApplicationContext();
    }

    public static CrashHandler create(Context cxt) {
        if (sInstance == null) {
            sInstance = new CrashHandler(cxt);
        }

        return sInstance;
    }

    public void saveLogToSDCard(String log) {
        CrashHandlerUtils.saveLogToSDCard(ZalveRioApplication.getInstance(), log);
    }
}
