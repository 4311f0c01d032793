/*
 * Serializable holder for one search-history entry, storing the text the user searched for.
 */
package com.zalverio.circle.bean;

import java.io.Serializable;

public class SearchHistoryBean implements Serializable{

    public String searchContent;

    public SearchHistoryBean(String search_content) {
        this.searchContent = search_content;
    }
}
