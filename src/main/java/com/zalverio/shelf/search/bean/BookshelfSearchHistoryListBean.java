/*
 * Wrapper for the stored history; item may be null, and saveHistory fills it newest first.
 */
package com.zalverio.shelf.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索历史列表bean
 */

public class BookshelfSearchHistoryListBean implements Serializable {
    public ArrayList<BookshelfSearchHistoryBean> item;
}
