/*
 * Getters only; next reads 0 and items null when absent from the answer.
 */
package com.base.basesdk.data.response.foundResponse;

import java.util.List;

/**
 * One page of Favorite: the items and the offset of the next page.
 */
public class FavoriteResponse {
    private int next;
    private List<Favorite> items;

    public int getNext() {
        return next;
    }

    public List<Favorite> getItems() {
        return items;
    }
}
