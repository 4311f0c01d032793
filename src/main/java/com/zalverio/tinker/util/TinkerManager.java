/*
 * Static holder for the application delegate. SampleApplicationLike sets it when its base context
 * is attached; until then the getter returns null.
 */
package com.zalverio.tinker.util;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * desc 保存Tinker的ApplicationLike，供崩溃保护读取
 */
public class TinkerManager {

    private static ApplicationLike applicationLike;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }
}
