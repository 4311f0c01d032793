/*
 * Keeps one process-wide Application in a static field: initialize stores it, and getApplication
 * returns it, or null if initialize has not run.
 */
package com.github.jdsjlzx;

import android.app.Application;

/**
 * 核心
 */
public class LRecyclerViewCore {

    protected static Application application;

    public static void initialize(Application application) {
        LRecyclerViewCore.application = application;
    }

    public static Application getApplication() {
        return application;
    }


}
