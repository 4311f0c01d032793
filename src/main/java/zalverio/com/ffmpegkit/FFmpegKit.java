/*
 * Holds the process-wide state of the video module: the application context and the working
 * directory where processed videos are written. initialize should run first; otherwise getWorkDir
 * falls back to a folder in the JVM temp directory. exit cancels the manager's pending and running
 * work.
 */
package zalverio.com.ffmpegkit;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 视频处理模块入口：记录工作目录
 */
public class FFmpegKit {

    private static Context sContext;
    private static File sWorkDir;

    /**
     * @param workDir 外部存储下的工作目录，如 "/ayb/course"
     */
    public static void initialize(Context context, String workDir) {
        // Keeps the application context, so the static field does not hold an activity.
        sContext = context.getApplicationContext();
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            root = sContext.getFilesDir();
        }
        sWorkDir = new File(root, workDir);
        if (!sWorkDir.exists()) {
            sWorkDir.mkdirs();
        }
    }

    public static File getWorkDir() {
        if (sWorkDir == null) {
            sWorkDir = new File(System.getProperty("java.io.tmpdir"), "ffmpegkit");
            sWorkDir.mkdirs();
        }
        return sWorkDir;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void exit() {
        FFmpegManager.getInstance().cancelAll();
    }
}
