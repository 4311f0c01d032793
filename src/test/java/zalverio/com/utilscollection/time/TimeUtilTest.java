/*
 * Checks TimeUtil's, TimeHelper's and DateFormatUtils' time and date texts. The default zone and
 * locale are fixed to China for every test and restored after, so the asserted Chinese patterns
 * and hours do not depend on the machine. The tests cover durations to text and back to seconds,
 * formatting and parsing of dates, and the boundary of isAfterToday.
 */
package zalverio.com.utilscollection.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilTest {

    /**
     * Saved so tearDown can restore the JVM-wide defaults that setUp replaces.
     */
    private TimeZone mZone;
    private Locale mLocale;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        mLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void tearDown() {
        // Without this, later tests in the same JVM would run in the changed zone and locale.
        TimeZone.setDefault(mZone);
        Locale.setDefault(mLocale);
    }

    @Test
    public void playPositionsAndDurationsAreFormatted() {
        // 65999 ms is 65 s once the 999 ms are dropped, so seconds are truncated.
        assertEquals("01:05", TimeUtil.formatMs(65999));
        // An hour or more adds the hours field.
        assertEquals("01:00:00", TimeUtil.formatMs(3600000));
        // With false, hours stay folded into minutes: 4500000 ms is 75 minutes.
        assertEquals("75:00", TimeUtil.formatMs(4500000, false));
        assertEquals("00:00:05", TimeUtil.formatMs(5000, true));
        // A negative length shows as zero.
        assertEquals("00:00", TimeUtil.formatMs(-10));
        assertEquals("01:30", TimeUtil.getMyFormatTime(90000));
        // 44600 ms becomes 45 seconds, so this format rounds, where formatMs truncates.
        assertEquals("45\"", TimeUtil.getMyFormatTime2(44600));
        assertEquals("1'05\"", TimeUtil.getMyFormatTime2(65000));

        assertEquals("05:00", TimeHelper.milliSecondsToFormatTimeString(300000));
        assertEquals("01:00:01", TimeHelper.milliSecondsToFormatTimeString(3601000));
        // A whole day shows as 24 hours instead of wrapping to 00.
        assertEquals("24:00:00", TimeHelper.milliSecondsToFormatTimeString3(86400000L));
    }

    @Test
    public void durationTextsTurnIntoSeconds() {
        // 0 × 3600 + 1 × 60 + 5 = 65; the next line gives 3600 + 120 + 5 = 3725.
        assertEquals(65, TimeUtil.formatTurnSecond("00:01:05"));
        assertEquals(3725, TimeUtil.formatTurnSecond("01:02:05"));
        assertEquals(90, TimeUtil.formatTurnSecond_audio2("01:30"));
        assertEquals(12, TimeUtil.formatTurnSecondAudio3("12"));
        // The "75:00" made by formatMs parses back to 75 × 60 = 4500 seconds.
        assertEquals(4500, TimeUtil.toFormatTurnSecond(TimeUtil.formatMs(4500000, false)));
        // null, a quote-style text and four parts all give 0 instead of an error.
        assertEquals(0, TimeUtil.formatTurnSecond(null));
        assertEquals(0, TimeUtil.formatTurnSecond_audio2("1'30\""));
        assertEquals(0, TimeUtil.formatTurnSecond("1:2:3:4"));
    }

    @Test
    public void datesUseTheDevicePatternsAndChinaTime() throws Exception {
        // 2018-12-25 18:30:05 in China.
        long millis = 1545733805000L;
        assertEquals("2018-12-25", TimeUtil.getTime(millis, TimeUtil.DEFAULT_DATE_FORMAT3));
        assertEquals("2018", TimeUtil.getTime(millis, TimeUtil.DEFAULT_DATE_FORMAT5));
        assertEquals("2018-12", TimeUtil.getTime(millis, TimeUtil.DEFAULT_DATE_FORMAT6));
        assertEquals("18:30", TimeUtil.getTime(millis, TimeUtil.DAY_AND_MM));
        assertEquals("25日 18:30", TimeUtil.getTime(millis, TimeUtil.DAY_AND_MM2));
        assertEquals("12月25日 18:30", TimeUtil.getTime(millis, TimeUtil.MONTH_DAY2));
        assertEquals("2018年12月25日 18:30", TimeUtil.getTime(millis, TimeUtil.YEAR_MONTH_DAY2));
        // parseTime3 takes a count of seconds, not milliseconds; non-numeric text gives an empty
        // string.
        assertEquals("2018-12-25 18:30:05", TimeUtil.parseTime3("1545733805"));
        assertEquals("", TimeUtil.parseTime3("soon"));

        String clock = TimeUtil.getGMT8TimeFormat(millis, TimeUtil.DEFAULT_DATE_FORMAT_AM_CLOCK);
        assertEquals("2018年12月25日 星期二 下午6:30", clock);
        // The clock pattern keeps no seconds, so parsing back gives the time 5 s earlier.
        assertEquals(millis - 5000, TimeUtil.getGMT8TimeParse(clock, TimeUtil.DEFAULT_DATE_FORMAT_AM_CLOCK));
        // The default zone changes to UTC, yet the same hour comes out, so the GMT8 formatter
        // fixes its own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2018-12-25 18:30", TimeUtil.getGMT8TimeFormat(millis, TimeUtil.DEFAULT_DATE_FORMAT2));
    }

    @Test
    public void isAfterTodayStartsAtTomorrowMidnight() {
        // Builds the next local midnight from now in the default zone set in setUp.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrow = midnight.getTimeInMillis();
        // Tomorrow's midnight counts as after today, but one millisecond earlier does not.
        assertTrue(DateFormatUtils.isAfterToday(tomorrow));
        assertFalse(DateFormatUtils.isAfterToday(tomorrow - 1));
        assertFalse(DateFormatUtils.isAfterToday(System.currentTimeMillis()));
    }
}
