/*
 * Getters only; next reads 0 and items null when missing from the answer.
 */
package com.base.basesdk.data.response.foundResponse;

import java.util.List;

/**
 * One page of RelatedArticle: the items and the offset of the next page.
 */
public class ContentRelatedArticlesResponse {
    private int next;
    private List<RelatedArticle> items;

    public int getNext() {
        return next;
    }

    public List<RelatedArticle> getItems() {
        return items;
    }
}
