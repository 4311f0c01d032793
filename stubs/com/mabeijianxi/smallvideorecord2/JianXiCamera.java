// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). Holds the video cache folder.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {

    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        sVideoCachePath = path;
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    /**
     * Does nothing here; the SDK sets up its native FFmpeg library here.
     */
    public static void initialize(boolean isDebug, String logPath) {
    }
}
