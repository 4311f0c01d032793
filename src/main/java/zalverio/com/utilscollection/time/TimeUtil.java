/*
 * Holds date patterns and static helpers that turn moments into text in the device's or China's
 * time zone, text back into moments, and durations to and from clock text. Formatting of moments
 * goes through getTime or a SimpleDateFormat set to GMT+08:00; every parser of duration text
 * ("HH:mm:ss", "mm:ss" or "ss") goes through durationSeconds, so they all share its rules on
 * malformed input.
 */
package zalverio.com.utilscollection.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date patterns and time formatting. Dates are formatted in the device's time zone unless the
 * method name says GMT8 (China time). Durations are in milliseconds unless a name says seconds.
 */
public class TimeUtil {

    /** e.g. "2018-12-25 18:30" */
    public static final String DEFAULT_DATE_FORMAT2 = "yyyy-MM-dd HH:mm";
    /** the day, e.g. "2018-12-25" */
    public static final String DEFAULT_DATE_FORMAT3 = "yyyy-MM-dd";
    /** the year, e.g. "2018" */
    public static final String DEFAULT_DATE_FORMAT5 = "yyyy";
    /** the month, e.g. "2018-12" */
    public static final String DEFAULT_DATE_FORMAT6 = "yyyy-MM";
    /** day, weekday and 12-hour clock, e.g. "2018年12月25日 星期二 下午6:30" */
    public static final String DEFAULT_DATE_FORMAT_AM_CLOCK = "yyyy年MM月dd日 EEEE ah:mm";
    /** e.g. "2018-12-25" */
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
    /** time of day, e.g. "18:30" */
    public static final String DAY_AND_MM = "HH:mm";
    /** day of month and time, e.g. "25日 18:30" */
    public static final String DAY_AND_MM2 = "dd日 HH:mm";
    /** e.g. "12月25日 18:30" */
    public static final String MONTH_DAY2 = "MM月dd日 HH:mm";
    /** e.g. "2018年12月25日 18:30" */
    public static final String YEAR_MONTH_DAY2 = "yyyy年MM月dd日 HH:mm";
    /** minutes and seconds of a duration, e.g. "03:05" */
    public static final String MM_AND_SS = "mm:ss";

    /**
     * Fixed pattern used by parseTime3 only.
     */
    private static final String PARSE_TIME3_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A fixed offset with no daylight saving, so the same moment always gives the same China clock
     * time.
     */
    private static final String GMT8 = "GMT+08:00";

    private TimeUtil() {
    }

    /**
     * The moment timeInMillis in the pattern.
     */
    public static String getTime(long timeInMillis, String pattern) {
        // A new SimpleDateFormat per call because instances are not thread-safe; Locale.getDefault
        // sets the language of names like weekdays, so DEFAULT_DATE_FORMAT_AM_CLOCK is only
        // Chinese on a Chinese device.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * Now in seconds since 1970 (a unix time stamp, as the server sends them).
     */
    public static long getCurrentUnixTimeInLong() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000L;
    }

    public static String getCurrentTimeInString(String pattern) {
        return getTime(getCurrentTimeInLong(), pattern);
    }

    public static Date getCurrentTime() {
        return new Date();
    }

    /**
     * A unix time stamp (seconds, as text) as "yyyy-MM-dd HH:mm:ss"; "" when the text is no
     * number.
     */
    public static String parseTime3(String unixSeconds) {
        if (unixSeconds == null) {
            return "";
        }
        try {
            // Seconds become milliseconds before formatting: "1545733800" becomes 1545733800000 ms
            // and is printed in the device's time zone; blanks around the number are allowed, a
            // sign or decimal point gives "".
            return getTime(Long.parseLong(unixSeconds.trim()) * 1000L, PARSE_TIME3_FORMAT);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The moment timeInMillis in the pattern, in China time.
     */
    public static String getGMT8TimeFormat(long timeInMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(GMT8));
        return format.format(new Date(timeInMillis));
    }

    /**
     * Milliseconds of a time written in the pattern, read as China time.
     */
    public static long getGMT8TimeParse(String time, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(GMT8));
        // Throws ParseException for text that does not match the pattern.
        return format.parse(time).getTime();
    }

    /**
     * A play position as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatMs(long millis) {
        // 3600000 ms is one hour, so 3599999 gives "59:59" and 3600000 gives "01:00:00".
        return formatMs(millis, millis >= 3600000L);
    }

    /**
     * A play position as "HH:mm:ss" when showHours is set, else "mm:ss" with the minutes
     * running past 59 (75 minutes give "75:00"). Seconds are cut, not rounded; negative counts
     * as 0.
     */
    public static String formatMs(long millis, boolean showHours) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long seconds = totalSeconds % 60;
        if (showHours) {
            // Hours keep counting past 23, so 90000000 ms gives "25:00:00".
            return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, seconds);
        }
        // Without hours all minutes go into the first field: 4500000 ms is 4500 s, 75 minutes and
        // 0 seconds.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, seconds);
    }

    /**
     * A duration as "mm:ss" (minutes running past 59), seconds cut.
     */
    public static String getMyFormatTime(long millis) {
        return formatMs(millis, false);
    }

    /**
     * A voice message length as seconds with a double prime, e.g. 45" or 1'05"; the
     * milliseconds are rounded to the nearest second.
     */
    public static String getMyFormatTime2(long millis) {
        // Adding 500 before dividing rounds half up: 1499 ms gives 1 second, 1500 ms gives 2, and
        // 65400 ms gives 65.
        long totalSeconds = (Math.max(0L, millis) + 500L) / 1000L;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes == 0) {
            // Under a minute only the seconds are written, without padding: 45 gives 45".
            return seconds + "\"";
        }
        // 65 seconds become 1 minute 5 seconds, written 1'05".
        return String.format(Locale.US, "%d'%02d\"", minutes, seconds);
    }

    /**
     * Seconds of a duration written "HH:mm:ss", "mm:ss" or "ss" (e.g. "00:01:05" gives 65);
     * 0 for null or malformed text.
     */
    public static long formatTurnSecond(String duration) {
        return durationSeconds(duration);
    }

    /**
     * Seconds of a diary audio length "mm:ss" (also takes "HH:mm:ss" and "ss"); 0 for null or
     * malformed text.
     */
    public static long formatTurnSecond_audio2(String duration) {
        return durationSeconds(duration);
    }

    /**
     * Seconds of a comment audio length, written like formatTurnSecond reads them.
     */
    public static int formatTurnSecondAudio3(String duration) {
        // The long result is cast to int.
        return (int) durationSeconds(duration);
    }

    /**
     * Seconds of a time label made by formatMs ("mm:ss" or "HH:mm:ss").
     */
    public static long toFormatTurnSecond(String time) {
        return durationSeconds(time);
    }

    /**
     * Reads colon-separated fields from the right as seconds, minutes and hours.
     */
    private static long durationSeconds(String duration) {
        if (duration == null) {
            return 0L;
        }
        String text = duration.trim();
        if (text.isEmpty()) {
            return 0L;
        }
        // "01:02:05" gives three fields, "65" one; fields are read left to right as the biggest
        // unit first.
        String[] parts = text.split(":");
        // More than three fields has no meaning here, so "1:2:3:4" gives 0 rather than a guess.
        if (parts.length > 3) {
            return 0L;
        }
        long seconds = 0L;
        for (String part : parts) {
            String field = part.trim();
            // Only digits are taken, so signs, decimals or empty fields such as in "1::2" make the
            // whole text 0.
            if (field.isEmpty() || !field.matches("\\d+")) {
                return 0L;
            }
            // Each step shifts the earlier fields up one unit: "01:02:05" gives 1, then 1 × 60 + 2
            // = 62, then 62 × 60 + 5 = 3725.
            seconds = seconds * 60 + Long.parseLong(field);
        }
        return seconds;
    }
}
