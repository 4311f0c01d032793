/*
 * Serializable wrapper that keeps a list of search-history entries in item.
 */
package com.zalverio.circle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHistoryListBean implements Serializable {

    public ArrayList<SearchHistoryBean> item;

}
