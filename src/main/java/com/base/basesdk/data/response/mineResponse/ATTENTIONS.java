/*
 * Getters only. next is an int while MimeService takes offset as text, so it is converted before
 * the next call.
 */
package com.base.basesdk.data.response.mineResponse;

import java.util.List;

/**
 * One page of AttentionFans: the items and the offset of the next page.
 */
public class ATTENTIONS {
    private int next;
    private List<AttentionFans> items;

    public int getNext() {
        return next;
    }

    public List<AttentionFans> getItems() {
        return items;
    }
}
