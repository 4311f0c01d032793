/*
 * Turns raw LRC text into LrcRows. getLrcRows splits the text into lines, reads the run of time
 * tags at the start of each line and makes one row per tag, all sharing the text after the tags.
 * Empty input, or input with no timed line, gives null rather than an empty list.
 */
package com.zalverio.widget.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: each line holds one or more [mm:ss] or [mm:ss.xx] time tags followed by the
 * lyric. Lines without a time tag (title, artist and other tags) are skipped; rows come back sorted
 * by time.
 */
public class DefaultLrcBuilder implements ILrcBuilder {

    /**
     * Minutes of 1 to 3 digits, seconds of 1 or 2, and an optional fraction of 1 to 3 digits after
     * a dot or a colon.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        if (rawLrc == null || rawLrc.length() == 0) {
            return null;
        }
        List<LrcRow> rows = new ArrayList<>();
        for (String line : rawLrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<String> tags = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags that start the line and follow each other directly count: a tag after the
            // lyric text, or after a gap, ends the run.
            while (matcher.find() && matcher.start() == end) {
                end = matcher.end();
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "05" is 50 ms, "005" is 5 ms.
                    millis = Long.parseLong(fraction);
                    for (int i = fraction.length(); i < 3; i++) {
                        millis *= 10;
                    }
                }
                tags.add(line.substring(matcher.start() + 1, matcher.end() - 1));
                // For [01:02.5] this is (1*60+2)*1000+500 = 62500 ms.
                times.add((minutes * 60 + seconds) * 1000 + millis);
            }
            if (times.isEmpty()) {
                continue;
            }
            String content = line.substring(end).trim();
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LrcRow(tags.get(i), times.get(i), content));
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        // Sorting by time interleaves the rows that came from lines with several tags.
        Collections.sort(rows);
        return rows;
    }
}
