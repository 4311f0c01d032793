/*
 * Formats durations in milliseconds as clock text with Locale.US, so digits stay Western whatever
 * the device language; hours are never wrapped at 24.
 */
package zalverio.com.utilscollection.time;

import java.util.Locale;

/**
 * Clock texts for players and countdowns. Milliseconds are cut to whole seconds; negative
 * values count as 0.
 */
public class TimeHelper {

    private TimeHelper() {
    }

    /**
     * "mm:ss" below one hour, "HH:mm:ss" from one hour on.
     */
    public static String milliSecondsToFormatTimeString(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Example: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes, 5 seconds and "01:02:05";
        // 125000 ms gives "02:05".
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Always "HH:mm:ss", the hours counting on past 23, for countdowns.
     */
    public static String milliSecondsToFormatTimeString3(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        // Example: 90000000 ms is 90000 s, which gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
    }
}
