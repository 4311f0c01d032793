// Plain stand-in for Tinker (com.tencent.tinker.loader.shareutil.ShareTinkerInternals): the
// runtime is ART, and with no patch loaded there is no process to kill and nothing to disable.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

public class ShareTinkerInternals {

    public static boolean isVmArt() {
        // Fixed to true in this stub; Tinker's version checks the running VM.
        return true;
    }

    public static boolean isNullOrNil(String object) {
        return object == null || object.length() == 0;
    }

    public static void killAllOtherProcess(Context context) {
    }

    public static void setTinkerDisableWithSharedPreferences(Context context) {
    }
}
