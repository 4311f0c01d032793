// Plain stand-in for Tinker (com.tencent.tinker.entry.ApplicationLike): the delegate that
// TinkerApplication forwards its life cycle to; no patch is loaded.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class ApplicationLike {

    private final Application application;
    private final long applicationStartElapsedTime;

    /**
     * Only the application and its start elapsed time are kept. Tinker's ApplicationLike also
     * keeps the flags, the verify flag, the start time in millis and the load result intent, and
     * exposes them through getters; this stub drops them.
     */
    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        this.application = application;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
    }

    public Application getApplication() {
        return application;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
