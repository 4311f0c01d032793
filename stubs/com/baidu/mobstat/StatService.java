// Plain stand-in for Baidu Mobstat (com.baidu.mobstat.StatService): no-ops, nothing is recorded.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setDebugOn(boolean debug) {
    }

    public static void autoTrace(Context context, boolean trace, boolean webView) {
    }
}
