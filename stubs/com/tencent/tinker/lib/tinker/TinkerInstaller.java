// Plain stand-in for Tinker (com.tencent.tinker.lib.tinker.TinkerInstaller): no hot patching; a
// received patch is ignored.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
    }
}
