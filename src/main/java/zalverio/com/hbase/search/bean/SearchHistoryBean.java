/*
 * Wraps one search-history string as a serializable entry.
 */
package zalverio.com.hbase.search.bean;

import java.io.Serializable;

/**
 * 搜索历史
 */
public class SearchHistoryBean implements Serializable {

    public SearchHistoryBean(String searchContent) {
        this.searchContent = searchContent;
    }

    public String searchContent;//搜索的内容

    /**
     * Two entries are equal exactly when their searchContent strings are equal, with two null
     * contents counting as equal and null hashing to 0, so entries work consistently as keys in
     * hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHistoryBean that = (SearchHistoryBean) o;

        return searchContent != null ? searchContent.equals(that.searchContent) : that.searchContent == null;
    }

    @Override
    public int hashCode() {
        return searchContent != null ? searchContent.hashCode() : 0;
    }
}
