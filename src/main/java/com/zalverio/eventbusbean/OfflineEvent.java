/*
 * Carries an event type code and a download URL, both fixed in the constructor and read through
 * getters, so subscribers can match the URL against what they show.
 */
package com.zalverio.eventbusbean;

/**
 * Posted by the download manager for an offline download: type 200 when the download of url
 * failed, so the screens showing it reset their offline icon.
 */
public class OfflineEvent {

    private int type;
    private String url;

    public OfflineEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
