/*
 * Checks the lenient number parsers, which return 0 for anything they cannot read exactly, and the
 * count formatter, which shows values from 10000 up in units of w with one decimal.
 */
package zalverio.com.utilscollection.op;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterUtilsTest {

    @Test
    public void parsingIsLenientAndFallsBackToZero() {
        // Surrounding spaces are trimmed before parsing.
        assertEquals(42, NumberFormatterUtils.parseInt(" 42 "));
        assertEquals(-7, NumberFormatterUtils.parseInt("-7"));
        assertEquals(0, NumberFormatterUtils.parseInt(null));
        assertEquals(0, NumberFormatterUtils.parseInt(""));
        assertEquals(0, NumberFormatterUtils.parseInt("1.5"));
        assertEquals(0, NumberFormatterUtils.parseInt("abc"));
        // 3000000000 is past the int range, so parseInt gives 0 while parseLong accepts it below.
        assertEquals(0, NumberFormatterUtils.parseInt("3000000000"));

        assertEquals(3000000000L, NumberFormatterUtils.parseLong("3000000000"));
        assertEquals(0L, NumberFormatterUtils.parseLong("12a"));

        assertEquals(19.9, NumberFormatterUtils.parseDouble("19.90"), 1e-9);
        assertEquals(0d, NumberFormatterUtils.parseDouble(null), 0d);
        // "NaN" parses as a double in Java, yet it is rejected here and turned into 0.
        assertEquals(0d, NumberFormatterUtils.parseDouble("NaN"), 0d);
        assertEquals(0d, NumberFormatterUtils.parseDouble("12%"), 0d);
    }

    @Test
    public void countsFromTenThousandAreShownInW() {
        assertEquals("0", NumberFormatterUtils.formatNum(0));
        assertEquals("9999", NumberFormatterUtils.formatNum(9999));
        // Exactly 10000 shows as "1w", with no ".0".
        assertEquals("1w", NumberFormatterUtils.formatNum(10000));
        // 12345 / 10000 = 1.2345, shown with one decimal as 1.2; 19999 gives 1.9, so the decimal
        // is cut off, not rounded.
        assertEquals("1.2w", NumberFormatterUtils.formatNum(12345));
        assertEquals("1.9w", NumberFormatterUtils.formatNum(19999));
        assertEquals("120w", NumberFormatterUtils.formatNum(1200000));
    }
}
