/*
 * Tells whether a path exists on disk; a directory counts as well as a file.
 */
package zalverio.com.ffmpegkit.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFilexists(String filePath) {
        return new File(filePath).exists();
    }
}
