/*
 * Getters only; next reads 0 and items null when missing.
 */
package com.base.basesdk.data.response.foundResponse;

import java.util.List;

/**
 * One page of Comment: the items and the offset of the next page.
 */
public class CommentResponse {
    private int next;
    private List<Comment> items;

    public int getNext() {
        return next;
    }

    public List<Comment> getItems() {
        return items;
    }
}
