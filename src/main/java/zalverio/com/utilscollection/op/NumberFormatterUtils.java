/*
 * Turns server text into int, long or double without ever throwing, and shortens large counts for
 * display. Each parser trims the text, hands it to the JDK parser and maps null or a
 * NumberFormatException to 0; formatNum needs no parsing and works on a long.
 */
package zalverio.com.utilscollection.op;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient number parsing for values the server sends as text, and short display of counts.
 * Parsing never throws: null, blank or malformed text gives 0.
 */
public class NumberFormatterUtils {

    /**
     * Boundary and divisor for formatNum: counts from here on are written in units of this size.
     */
    private static final long TEN_THOUSAND = 10000L;

    private NumberFormatterUtils() {
    }

    /**
     * Integer value of the text, surrounding blanks ignored; 0 when it is no integer (also for
     * "1.5" or values out of the int range).
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rules as parseInt with the long range: "  42 " gives 42, while "", "4.2" and null give
     * 0.
     */
    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Decimal value of the text; 0 when it is no number, and also for NaN or infinity.
     */
    public static double parseDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            // Double.parseDouble also accepts forms like "1e3" (1000.0) and the words "NaN" and
            // "Infinity", which the next line turns into 0.
            double result = Double.parseDouble(value.trim());
            return Double.isNaN(result) || Double.isInfinite(result) ? 0d : result;
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * Counts below 10000 are shown as they are; from 10000 on in units of ten thousand with one
     * decimal cut off (not rounded) and a trailing ".0" dropped, followed by "w", the way the
     * server writes large counts: 9999 gives "9999", 10000 "1w", 12345 "1.2w", 19999 "1.9w".
     */
    public static String formatNum(long num) {
        // Every negative count also takes this branch and is printed unchanged.
        if (num < TEN_THOUSAND) {
            return String.valueOf(num);
        }
        // Division keeps one decimal with DOWN, so 19999 gives 1.9 and not 2.0; stripTrailingZeros
        // then turns 1.0 into 1.
        BigDecimal value = BigDecimal.valueOf(num)
                .divide(BigDecimal.valueOf(TEN_THOUSAND), 1, RoundingMode.DOWN)
                .stripTrailingZeros();
        // toPlainString is needed because stripping zeros can leave an exponent: 100000 gives
        // 10.0, stripped to 1E+1, printed here as "10", so the result is "10w".
        return value.toPlainString() + "w";
    }
}
