/*
 * Getters only; next reads 0 and items null when missing.
 */
package com.base.basesdk.data.response.foundResponse;

import java.util.List;

/**
 * One page of Author: the items and the offset of the next page.
 */
public class AuthorListResponse {
    private int next;
    private List<Author> items;

    public int getNext() {
        return next;
    }

    public List<Author> getItems() {
        return items;
    }
}
