// Plain stand-in for Tinker (com.tencent.tinker.lib.tinker.TinkerApplicationHelper): no patch is
// ever loaded, so there is no patch version and nothing to clean.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;

public class TinkerApplicationHelper {

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        return false;
    }

    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return null;
    }

    public static void cleanPatch(ApplicationLike applicationLike) {
    }
}
