/*
 * A read-only pair of title and body text for one push message.
 */
package com.zalverio.bean;

/**
 * One pushed message: its title and text.
 */
public class PushMessageBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
