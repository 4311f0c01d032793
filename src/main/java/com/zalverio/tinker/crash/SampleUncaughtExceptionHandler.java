/*
 * Handles uncaught exceptions for the app. It first runs a fast-crash guard, which counts crashes
 * that occur within ten seconds of start for each loaded patch version and cleans the patch once
 * the limit is reached. It then logs the throwable and passes it to TinkerCrashHandler, which
 * saves it, reports it and ends the process. The guard must run before that hand-off, because the
 * hand-off exits the process. A separate private method clears the patch and turns patching off
 * when a crash is traced to Xposed.
 */
package com.zalverio.tinker.crash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import com.zalverio.tinker.reporter.SampleTinkerReport;
import com.zalverio.tinker.util.TinkerManager;
import com.zalverio.tinker.util.Utils;
import com.socks.library.KLog;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import zalverio.com.hbase.cons.Common;

/**
 * desc UncaughtExceptionHandler
 */

public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Crashes within this many milliseconds (10 000) of application start count as fast crashes.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    /**
     * With a limit of 1, the first fast crash under a patch version only records count 1. The next
     * fast crash finds 1 >= 1 and cleans the patch.
     */
    public static final int MAX_CRASH_COUNT = 1;
    private static final String DALVIK_XPOSED_CRASH = "Class ref in pre-verified class resolved to unexpected implementation";

    private static final String TAG = "Tinker.SampleUncaughtExHandler";
    private Application mContext;
    private final Thread.UncaughtExceptionHandler ueh;

    public SampleUncaughtExceptionHandler(Application application) {
        // Captures whatever default handler is set at the moment this object is built.
        ueh = Thread.getDefaultUncaughtExceptionHandler();
        mContext = application;
    }

    /**
     * 进行tinker崩溃保护，对崩溃信息进行保存
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        KLog.e(TAG, "uncaughtException:" + ex.getMessage());
        // Runs before TinkerCrashHandler because that call ends with System.exit(0); its boolean
        // result is ignored here.
        tinkerFastCrashProtect();

        ex.printStackTrace();
        KLog.e(ex);
        TinkerCrashHandler.uncaughtException(mContext, thread, ex, Common.DIR_ERROR_LOG);
    }

    /**
     * 检测到Xposed导致的崩溃时，清除补丁并禁用tinker
     */
    private void tinkerPreVerifiedCrashHandler(Throwable e) {
        if (Utils.isXposedExists(e)) {
            ApplicationLike applicationLike = TinkerManager.getTinkerApplicationLike();
            if (applicationLike == null || applicationLike.getApplication() == null) {
                return;
            }
            if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
                return;
            }
            // On ART any Xposed-related crash triggers the cleanup; on Dalvik only an
            // IllegalAccessError whose message contains the pre-verified-class text does.
            if (ShareTinkerInternals.isVmArt()
                    ||
                    e instanceof IllegalAccessError && e.getMessage().contains(DALVIK_XPOSED_CRASH)
                            ) {
                SampleTinkerReport.onXposedCrash();
                // for art, disable tinker in case of crash
                TinkerLog.e(TAG, "have xposed: just clean tinker");
                // Other processes are killed before the patch is cleaned and the disable flag is
                // written to shared preferences, so patching stays off on the next start.
                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.getApplication());
                Toast.makeText(applicationLike.getApplication(), "please uninstall Xposed, illegal modify the app", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * 核心检测代码,检测补丁是否存在快速修改到快速崩溃状态
     * 如果有，就清除补丁
     * 判断多久崩溃
     */
    private boolean tinkerFastCrashProtect() {
        ApplicationLike applicationLike = TinkerManager.getTinkerApplicationLike();
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return false;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false;
        }
        // Uses elapsedRealtime, so wall-clock changes don't affect the measure; for example, a
        // crash 4 000 ms after start counts as fast.
        long elapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        //startElapsedTime small than 10 s
        if (elapsedTime < QUICK_CRASH_ELAPSE) {
            String currentVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);
            // Without a current patch version there is no key to count under, so nothing is
            // recorded.
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {
                return false;
            }
            SharedPreferences sp = applicationLike.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS);
            // The count is keyed by the patch version string, so each new patch starts counting
            // from 0.
            int fastCrashCount = sp.getInt(currentVersion, 0);
            if (fastCrashCount >= MAX_CRASH_COUNT) {
                //清除patch
                SampleTinkerReport.onFastCrashProtect();
                TinkerApplicationHelper.cleanPatch(applicationLike);
                KLog.e(TAG, "修改已经快崩溃超过1次,我们清除补丁!", fastCrashCount);
                return true;
            } else {
                SharedPreferences.Editor editor = sp.edit();
                // commit() writes synchronously, so the new count is stored before the process is
                // killed shortly after.
                editor.putInt(currentVersion, ++fastCrashCount).commit();
                KLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
            }
        }
        return false;
    }
}
