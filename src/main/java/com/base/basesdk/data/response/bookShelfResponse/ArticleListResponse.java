/*
 * Getters only: next reads 0 and items reads null when the answer lacks them, so callers should
 * check items before looping.
 */
package com.base.basesdk.data.response.bookShelfResponse;

import java.util.List;
import zalverio.com.api.data.response.global.Content;

/**
 * One page of Content: the items and the offset of the next page.
 */
public class ArticleListResponse {
    private int next;
    private List<Content> items;

    public int getNext() {
        return next;
    }

    public List<Content> getItems() {
        return items;
    }
}
