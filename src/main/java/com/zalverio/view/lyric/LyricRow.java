/*
 * Plain holder for one lyric line's start time, display length and text. The setters do not check
 * the values they store.
 */
package com.zalverio.view.lyric;

/**
 * One lyric line: its start time and how long it shows, in ms, and its text.
 */
public class LyricRow {
    private int begintime;
    /**
     * timeline is a length, not an end time: a row ends at begintime + timeline, for example 12000
     * + 3500 = 15500 ms.
     */
    private int timeline;
    private String lrc;

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }
}
