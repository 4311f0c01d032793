// Stands in for Tinker's log (com.tencent.tinker.lib.util.TinkerLog): hands on to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public static void e(String tag, String format, Object... params) {
        Log.e(tag, params.length == 0 ? format : String.format(format, params));
    }
}
