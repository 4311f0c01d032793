/*
 * Tinker application delegate that forwards lifecycle calls to ZalveRioApplication. When the base
 * context is attached, it fills the shared context holders, registers itself with TinkerManager
 * and installs the crash handler. Only then does onCreate run the app's own init.
 */
package com.zalverio.tinker.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalverio.ZalveRioApplication;
import com.zalverio.tinker.crash.SampleUncaughtExceptionHandler;
import com.zalverio.tinker.util.SampleApplicationContext;
import com.zalverio.tinker.util.TinkerManager;
import com.tencent.tinker.entry.ApplicationLike;

/**
 * desc Tinker的ApplicationLike，由SampleApplication按类名创建，应用的生命周期都交给它处理
 */
public class SampleApplicationLike extends ApplicationLike {

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // onBaseContextAttached runs before onCreate, so these statics are already set when init,
        // or anything it starts, reads them.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        // After this call, TinkerManager.getTinkerApplicationLike returns this delegate instead of
        // null.
        TinkerManager.setTinkerApplicationLike(this);
        // Installed at attach time, before onCreate, so crashes during app init already reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new SampleUncaughtExceptionHandler(getApplication()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first so the delegate's own setup is done before the app's init
        // starts.
        ZalveRioApplication.init(getApplication());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // super is called first, then the app's own low-memory handling.
        ZalveRioApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed through unchanged.
        ZalveRioApplication.onTrimMemory(level);
    }
}
