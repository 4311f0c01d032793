/*
 * Turns timestamps into course schedule text: a date-time string, a "next class" label, or an
 * hours-minutes-seconds countdown. formatTimeForCourseLogic takes seconds and converts them to
 * milliseconds. It picks a countdown when that time falls on today's local date, and the full date
 * and time otherwise. The countdown text itself comes from formatMs.
 */
package zalverio.com.course.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeFormatHelper {
    public static final SimpleDateFormat YEAR_MONTH_DAY2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat YEAR_MONTH_DAY = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public static String formatTimeForCourse(long timestamp) {
        Date date = new Date(timestamp);
        return YEAR_MONTH_DAY2.format(date);
    }

    /**
     * Input is in seconds, so it is multiplied by 1000 before any check. Passing milliseconds here
     * would produce a time far in the future.
     */
    public static String formatTimeForCourseLogic(long timestamp) {
        long millisTimestamp = (timestamp * 1000);
        if (isToday(millisTimestamp)) {
           return "距离下次开课还有 " + formatTimeForCourseCountDown(millisTimestamp);
        } else {
            return "下次开课" + TimeFormatHelper.formatTimeForCourse(millisTimestamp);
        }
    }
    /**
     * Formats both the given time and now with the same pattern and compares the strings. With
     * yyyy-MM-dd, two times match whenever they fall on the same local calendar day, whatever the
     * hour.
     */
    private static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

    public static boolean isToday(long time) {
        return isThisTime(time, "yyyy-MM-dd");
    }

    /**
     * A time that has already arrived or passed shows 00:00:00 rather than a negative span. The
     * current time is read twice, so the two reads can differ by a few milliseconds.
     */
    public static String formatTimeForCourseCountDown(long timestamp) {
        if (timestamp-System.currentTimeMillis()>0) {
            return formatMs(timestamp-System.currentTimeMillis(),true);
        }else {
            return "00:00:00";
        }
    }

    /**
     * Drops leftover milliseconds, then splits into whole hours, minutes and seconds. 3,725,400 ms
     * is 3725 s, which gives 1:02:05. 125,000 ms gives 0:02:05 with isHal true and 02:05 with it
     * false. Negative input gives --:--.
     */
    public static String formatMs(long IcurTime,boolean isHal) {
        if (IcurTime < 0) {
            return "--:--";
        }
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        IcurTime = IcurTime / 1000;
        long hour = IcurTime / 3600;
        IcurTime = IcurTime - hour * 3600;
        long minute = IcurTime / 60;
        IcurTime = IcurTime - minute * 60;
        long secon = IcurTime;


        stringBuilder.setLength(0);
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, secon).toString();
        }else if (isHal){
            return formatter.format("0:%02d:%02d", minute, secon).toString();
        }else {
            return formatter.format("%02d:%02d", minute, secon).toString();
        }


    }
}
