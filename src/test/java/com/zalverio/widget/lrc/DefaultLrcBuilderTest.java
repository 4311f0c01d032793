/*
 * Feeds LRC text to `DefaultLrcBuilder.getLrcRows` and checks the returned rows. Each time tag
 * yields its own row, sorted by time in milliseconds. Metadata tags and lines without a time tag
 * give no rows. Input with no timed lines gives null rather than an empty list.
 */
package com.zalverio.widget.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

/**
 * LRC parsing: time tags in several forms, repeated tags, tag-only lines skipped, rows in time
 * order.
 */
public class DefaultLrcBuilderTest {

    @Test
    public void parsesTimedRowsInOrder() {
        // Carriage-return line ends, a `[ti:]` tag, a line with two time tags, a tag with
        // hundredths, and an untagged line.
        String lrc = "[ti:Little Star]\r\n"
                + "[00:10.50][01:02]Twinkle twinkle\r\n"
                + "[00:03.05]How I wonder\r\n"
                + "no time here\r\n";
        List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(lrc);

        assertEquals(3, rows.size());
        // 00:03.05 is 3 s plus 5 hundredths, giving 3050 ms, so the last line sorts first.
        assertEquals(3050, rows.get(0).time);
        assertEquals("How I wonder", rows.get(0).content);
        assertEquals(10500, rows.get(1).time);
        // 01:02 without fractions is 62 s, giving 62000 ms, and it carries the same text as the
        // 10500 row.
        assertEquals(62000, rows.get(2).time);
        assertEquals("Twinkle twinkle", rows.get(2).content);

        assertNull(new DefaultLrcBuilder().getLrcRows(""));
        // Empty input and input with only a metadata tag both yield null.
        assertNull(new DefaultLrcBuilder().getLrcRows("[ar:someone]\n"));
    }
}
