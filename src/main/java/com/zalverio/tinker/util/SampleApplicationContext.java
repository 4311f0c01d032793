/*
 * Two static fields hold a shared Context and Application for code that has none at hand.
 */
package com.zalverio.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * desc 主要是为了生成一个全局的 context
 */

public class SampleApplicationContext {

    public static Context context;
    public static Application application;

}
