/*
 * Getters only: next reads 0 and items null when absent, so callers should check items before
 * looping.
 */
package com.base.basesdk.data.response.foundResponse;

import java.util.List;
import zalverio.com.api.data.response.message.Message;

/**
 * One page of Message: the items and the offset of the next page.
 */
public class MessageResponse {
    private int next;
    private List<Message> items;

    public int getNext() {
        return next;
    }

    public List<Message> getItems() {
        return items;
    }
}
