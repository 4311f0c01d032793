/*
 * Serializable container for the search-history entries, whose list field item may be null.
 */
package zalverio.com.hbase.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索历史
 */
public class SearchHistoryListBean implements Serializable {

    public ArrayList<SearchHistoryBean> item;

}
