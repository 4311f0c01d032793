// Stands in for KLog (com.github.zhaokaiqiang.klog), a small logging helper the registry does not
// serve. Written from the app's calls: messages go to android.util.Log under the caller's class
// name, or under the tag given as first of several arguments.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static boolean sShowLog = true;

    private KLog() {
    }

    /**
     * Turns logging on or off for the whole process.
     */
    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, msgs);
    }

    public static void e(Object msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }

    public static void a(String msg) {
        log(Log.ASSERT, null, msg);
    }

    private static void log(int priority, String tag, Object... msgs) {
        if (!sShowLog) {
            return;
        }
        if (tag == null) {
            tag = callerTag();
        }
        StringBuilder text = new StringBuilder();
        Throwable throwable = null;
        if (msgs == null) {
            text.append("null");
        } else {
            for (int i = 0; i < msgs.length; i++) {
                Object msg = msgs[i];
                if (msg instanceof Throwable && throwable == null) {
                    throwable = (Throwable) msg;
                }
                if (i > 0) {
                    text.append(' ');
                }
                text.append(String.valueOf(msg));
            }
        }
        String message = text.toString();
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // Only the joined text is written; KLog itself prefixes the caller's file, line and
        // method.
        Log.println(priority, tag, message);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            if (!element.getClassName().equals(KLog.class.getName())) {
                String name = element.getClassName();
                int dot = name.lastIndexOf('.');
                return dot >= 0 ? name.substring(dot + 1) : name;
            }
        }
        return DEFAULT_TAG;
    }
}
