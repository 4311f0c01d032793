/*
 * Getters only. Unlike the other pages, next is a String, so it can be passed unchanged as the
 * offset of the next MimeService call.
 */
package com.base.basesdk.data.response.mineResponse;

import java.util.List;
import zalverio.com.api.data.response.global.Content;

/**
 * One page of Content: the items and the offset of the next page.
 */
public class CONTENTS {
    private String next;
    private List<Content> items;

    public String getNext() {
        return next;
    }

    public List<Content> getItems() {
        return items;
    }
}
