/*
 * Getters only. Besides the page, it carries the channel's name and its introduce_img text.
 * Missing fields read null, or 0 for next, so each needs a check before display.
 */
package com.base.basesdk.data.response.bookShelfResponse;

import java.util.List;
import zalverio.com.api.data.response.bookShelfResponse.Book;

/**
 * One page of Book: the items and the offset of the next page.
 */
public class ChannelBooksResponse {
    private int next;
    private List<Book> items;
    private String channel_name;
    private String introduce_img;

    public int getNext() {
        return next;
    }

    public List<Book> getItems() {
        return items;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getIntroduce_img() {
        return introduce_img;
    }
}
