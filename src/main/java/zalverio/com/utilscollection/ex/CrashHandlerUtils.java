/*
 * All three save methods feed write, which creates the folder, names the file by day, appends a
 * header and the text, and closes the file each time. A folder that can't be created is skipped
 * silently and IO errors are only printed, so callers never get an exception from logging.
 */
package zalverio.com.utilscollection.ex;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zalverio.com.utilscollection.manager.VersionUtil;

/**
 * Writes error logs to text files on external storage, one file per day in the log folder
 * ("/ayb/errorlog" unless a folder is given). Each entry starts with the time, the app version
 * and the device. Crash handlers extend this class to use saveToSDCard.
 */
public class CrashHandlerUtils {

    private static final String DEFAULT_LOG_DIR = "/ayb/errorlog";

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected CrashHandlerUtils() {
    }

    /**
     * Appends the message to today's log file in the default log folder.
     */
    public static void saveLogToSDCard(Context context, String message) {
        saveLogToSDCard(context, Environment.getExternalStorageDirectory().getAbsolutePath() + DEFAULT_LOG_DIR, message);
    }

    /**
     * Appends the message to today's log file in the given folder (an absolute path).
     */
    public static void saveLogToSDCard(Context context, String logDir, String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        write(context, logDir, String.valueOf(message));
    }

    /**
     * Appends the throwable with its stack trace to today's log file in the given folder.
     */
    protected static void saveToSDCard(Context context, String logDir, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        // Printing into a StringWriter captures the whole trace, causes included, as one block of
        // text.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        write(context, logDir, stackTrace.toString());
    }

    /**
     * Synchronized on the class, so when two threads log at once their entries are appended one
     * after the other instead of interleaved.
     */
    private static synchronized void write(Context context, String logDir, String text) {
        File dir = new File(logDir);
        // When the folder is missing and can't be created, the entry is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Locale.US keeps ASCII digits in the file name whatever the device language. All entries
        // of one day share "crash_" plus the yyyy-MM-dd day plus ".log".
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        File file = new File(dir, "crash_" + day + ".log");
        PrintWriter writer = null;
        try {
            // true opens the file in append mode, so earlier entries of the same day are kept.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println("==== " + time + " version " + VersionUtil.getVersion(context)
                    + " | " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            writer.println(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally flushes the entry and releases the file even after an error.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
