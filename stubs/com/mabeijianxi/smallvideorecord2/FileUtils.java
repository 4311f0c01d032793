// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). File helper.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class FileUtils {

    /**
     * True when the file or folder exists.
     */
    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }
}
