/*
 * Crash helper that checks whether a throwable's stack passes through the Xposed bridge class.
 */
package com.zalverio.tinker.util;

/**
 * desc Tinker工具
 */
public class Utils {

    /**
     * Whether Xposed's bridge is among the frames of the crash.
     */
    public static boolean isXposedExists(Throwable thr) {
        for (StackTraceElement element : thr.getStackTrace()) {
            // Only the top-level throwable's frames are scanned; cause chains are not checked. A
            // prefix match also catches nested classes of the bridge.
            if (element.getClassName().startsWith("de.robv.android.xposed.XposedBridge")) {
                return true;
            }
        }
        return false;
    }
}
