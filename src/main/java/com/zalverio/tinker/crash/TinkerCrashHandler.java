/*
 * Saves a crash log and reports it when the complete project is running, then schedules
 * WelcomeActivity to restart one second later and exits the process. For the RecyclerView
 * scrapped-view error it also records a copy of the message tagged with the current activity's
 * simple name.
 */
package com.zalverio.tinker.crash;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalverio.ZalveRioApplication;
import com.zalverio.ui.WelcomeActivity;

import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;

public class TinkerCrashHandler extends CrashHandlerUtils {
    /**
     * 处理未捕获的Exception
     */
    public static void uncaughtException(Application application, Thread thread, Throwable throwable, String fileName) {
        // A failure while saving or reporting the log is swallowed on its own, so the restart
        // alarm is still set and the process still exits. Any other exception is swallowed too.
        try {
            try {
                saveToSDCard(application, fileName, throwable);

                // The message is null-checked because getMessage() may return null. When it holds
                // the scrapped-view text, a second log entry adds the current activity name to
                // show where it happened.
                if (throwable.getMessage() != null && throwable.getMessage().contains("java.lang.IllegalArgumentException: Scrapped or attached views may not be recycled. isScrap:false isAttached:true")) {
                    String activityName = ActivityPageManager.getInstance().currentActivity().getClass().getSimpleName();
                    String runtimeMsg = "java.lang.IllegalArgumentException: Scrapped or attached views may not be recycled. isScrap:false isAttached:true!!!CurrentActivity = " + activityName;
                    saveToSDCard(application, fileName, new RuntimeException(runtimeMsg));
                }

                // Reporting runs only for the complete project; the tagged copy is reported before
                // the original throwable.
                if (ZalveRioApplication.isCompleteProject()) {
                    UtilsCollection.sReporter.onKillProcess(UtilsCollection.core);
                    if (throwable.getMessage() != null && throwable.getMessage().contains("java.lang.IllegalArgumentException: Scrapped or attached views may not be recycled. isScrap:false isAttached:true")) {
                        String activityName = ActivityPageManager.getInstance().currentActivity().getClass().getSimpleName();
                        String runtimeMsg = "java.lang.IllegalArgumentException: Scrapped or attached views may not be recycled. isScrap:false isAttached:true!!!CurrentActivity = " + activityName;
                        Throwable reportThrowable = new Throwable(runtimeMsg);
                        UtilsCollection.sReporter.reportError(UtilsCollection.core, reportThrowable);
                    }
                    UtilsCollection.sReporter.reportError(UtilsCollection.core, throwable);
                }
            } catch (Exception ex) {
            }

            ZalveRioApplication.exit();
            // 固定时间重启程序
            Intent intent = new Intent(UtilsCollection.core, WelcomeActivity.class);
            // With request code 0 and the same intent, getActivity reuses a matching PendingIntent
            // if one already exists.
            int requestCode = 0;
            int flags = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent restartIntent = PendingIntent.getActivity(UtilsCollection.core, requestCode, intent, flags);
            int duration = 1000;
            // Wall-clock trigger time: a crash at time t restarts at t + 1000 ms. RTC does not
            // wake a sleeping device, so the restart may wait until the device wakes.
            long millis = System.currentTimeMillis() + duration;
            AlarmManager alarmManager = (AlarmManager) UtilsCollection.core.getSystemService(Context.ALARM_SERVICE);
            // The alarm is set before System.exit so the system can still start the activity after
            // this process is gone.
            alarmManager.set(AlarmManager.RTC, millis, restartIntent);

            System.exit(0);
        } catch (Exception ex) {
        }
    }
}
