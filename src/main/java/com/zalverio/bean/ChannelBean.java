/*
 * Serializable, read-only pair of a channel id and name; no constructor or setter fills them here.
 */
package com.zalverio.bean;

import java.io.Serializable;

/**
 * A channel (reading level) of the school tab.
 */
public class ChannelBean implements Serializable {
    private int channel_id;
    private String channel_name;

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }
}
