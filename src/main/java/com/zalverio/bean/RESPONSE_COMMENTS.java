/*
 * Wraps a list of CommentBean items under one items field, read through its getter.
 */
package com.zalverio.bean;

import java.util.ArrayList;

/**
 * One page of comments.
 */
public class RESPONSE_COMMENTS {
    private ArrayList<CommentBean> items;

    public ArrayList<CommentBean> getItems() {
        return items;
    }
}
