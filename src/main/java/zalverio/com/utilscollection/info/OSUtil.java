/*
 * Wraps several system services: the media scanner and MediaStore; the running tasks, processes
 * and services from ActivityManager; and the version read through VersionUtil.
 * refreshMediaStore(File, String) and getVersion take their context from UtilsCollection.core, so
 * they need it set first; the other methods use the caller's context. The process and service
 * checks look only at this app, matching its own pid or its own package.
 */
package zalverio.com.utilscollection.info;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.VersionUtil;

/**
 * System helpers: the media library and the app version.
 */
public class OSUtil {

    private OSUtil() {
    }

    /**
     * Asks the media scanner to look at external storage again, so new photos and videos show
     * up in the gallery.
     */
    public static void refreshMediaStore(Context context) {
        File root = Environment.getExternalStorageDirectory();
        // The storage root is requested twice: once as a direct scan through
        // MediaScannerConnection, then through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast below.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{root.getAbsolutePath()}, null, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(root));
        context.sendBroadcast(intent);
    }

    /**
     * Adds one file to the media library under the given display name.
     */
    public static void refreshMediaStore(File file, String fileName) {
        Context context = UtilsCollection.core;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        // MediaStore keeps this column in seconds while lastModified gives milliseconds, so 1 500
        // 000 ms is stored as 1500.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Inserted into the external Files table with the path, name, title, date and size.
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        // The scan after the insert lets the scanner read the file itself.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * versionName of the app.
     */
    public static String getVersion() {
        return VersionUtil.getVersion(UtilsCollection.core);
    }

    /**
     * Class name of the activity on top of the running task; empty when no task runs.
     */
    public static String getTopTask(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only, the one on top; an empty list gives "".
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
    }

    /**
     * Whether this process is the app's main process (named as the package).
     */
    public static boolean runOnMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Finds this process by pid, then compares its name with the package name. A
                // process named as the package plus ":other" gives false.
                if (process.pid == android.os.Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // No process list, or no entry for this pid, also gives false.
        return false;
    }

    /**
     * Whether the Polyv download service of this app runs.
     */
    public static boolean isPolyvServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services, so none is cut off by the limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Needs both the class name suffix and this app's package, so a service with the same
            // name in another app doesn't count.
            if (service.service.getClassName().endsWith(".PolyvService")
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
