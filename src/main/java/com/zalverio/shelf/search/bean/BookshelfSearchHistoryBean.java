/*
 * One saved search term, Serializable like its list wrapper, which SearchPresenterImpl stores
 * through SharedPreferencesUtils.
 */
package com.zalverio.shelf.search.bean;

import java.io.Serializable;

/**
 * 搜索词条bean
 */

public class BookshelfSearchHistoryBean implements Serializable {
    public String searchContent;

    public BookshelfSearchHistoryBean(String content) {
        this.searchContent = content;
    }
}
