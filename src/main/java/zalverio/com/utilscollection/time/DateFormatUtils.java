/*
 * Compares a moment with the start of tomorrow in the device's time zone.
 */
package zalverio.com.utilscollection.time;

import java.util.Calendar;

public class DateFormatUtils {

    private DateFormatUtils() {
    }

    /**
     * True when the moment lies on a later calendar day than today (from tomorrow 00:00 on, in
     * the device's time zone).
     */
    public static boolean isAfterToday(long timeInMillis) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // Midnight of today is found first and a day added after; Calendar rolls the month and
        // year, so on December 31 the limit becomes January 1, 00:00.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return timeInMillis >= tomorrow.getTimeInMillis();
    }
}
