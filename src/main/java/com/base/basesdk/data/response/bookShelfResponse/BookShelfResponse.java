/*
 * Getters only: next reads 0 and items null when the answer omits them, so callers should test
 * items before use.
 */
package com.base.basesdk.data.response.bookShelfResponse;

import java.util.List;
import zalverio.com.api.data.response.bookShelfResponse.Book;

/**
 * One page of Book: the items and the offset of the next page.
 */
public class BookShelfResponse {
    private int next;
    private List<Book> items;

    public int getNext() {
        return next;
    }

    public List<Book> getItems() {
        return items;
    }
}
