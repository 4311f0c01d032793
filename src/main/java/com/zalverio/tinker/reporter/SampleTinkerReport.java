/*
 * Logs the two crash-protection events at error level under one tag. It keeps no state.
 */
package com.zalverio.tinker.reporter;

import com.socks.library.KLog;

/**
 * desc Tinker的崩溃保护事件，写入日志
 */
public class SampleTinkerReport {

    private static final String TAG = "Tinker.SampleTinkerReport";

    public static void onFastCrashProtect() {
        KLog.e(TAG, "fast crash protect: patch cleaned");
    }

    public static void onXposedCrash() {
        KLog.e(TAG, "xposed crash: patch cleaned");
    }
}
