/*
 * Getters only. Besides the page, it carries the goods_name text. Missing fields read null, or 0
 * for next, so check before use.
 */
package com.base.basesdk.data.response.bookShelfResponse;

import java.util.List;
import zalverio.com.api.data.response.bookShelfResponse.Book;

/**
 * One page of Book: the items and the offset of the next page.
 */
public class GoodsBooksResponse {
    private int next;
    private List<Book> items;
    private String goods_name;

    public int getNext() {
        return next;
    }

    public List<Book> getItems() {
        return items;
    }

    public String getGoods_name() {
        return goods_name;
    }
}
