// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). String helper.
package com.mabeijianxi.smallvideorecord2;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
