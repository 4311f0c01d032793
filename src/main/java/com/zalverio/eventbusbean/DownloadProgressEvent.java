/*
 * Carries a url, an int progress and an int pos, all public and set together by its constructor.
 */
package com.zalverio.eventbusbean;

public class DownloadProgressEvent {
    public DownloadProgressEvent(String url, int progress, int pos) {
        this.url = url;
        this.progress = progress;
        this.pos = pos;
    }
    public String url;
    public int progress;
    public int pos;
}
