/*
 * A lyric row that sorts by start time alone, so rows with equal times compare as equal; toString
 * writes the row back in LRC form, behind its time tag.
 */
package com.zalverio.widget.lrc;

/**
 * One lyric line: its start time in milliseconds, the time as written in the LRC file and the text.
 */
public class LrcRow implements Comparable<LrcRow> {

    public String strTime;
    public long time;
    public String content;

    public LrcRow() {
    }

    public LrcRow(String strTime, long time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }

    @Override
    public String toString() {
        return "[" + strTime + "]" + content;
    }
}
