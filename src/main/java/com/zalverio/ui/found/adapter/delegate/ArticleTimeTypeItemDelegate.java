/*
 * Binds the publish-time row of an article list: this delegate claims items whose content type is
 * 0 and writes their publish time into a single text view.
 */
package com.zalverio.ui.found.adapter.delegate;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import com.zalverio.R;

import java.util.List;

public class ArticleTimeTypeItemDelegate implements ItemViewDelegate<Content> {

    /**
     * Fixed at 0, so only items with content type 0 match this delegate.
     */
    private int viewType = 0;

    public ArticleTimeTypeItemDelegate() {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_frag_article_time;
    }

    @Override
    public boolean isForViewType(Content item, int position) {
        return item.getContent_type() == viewType;
    }

    @Override
    public void convert(ViewHolder holder, Content article, int position) {

        // String.valueOf turns the publish time into text, and a null value shows as "null".
        holder.setText(R.id.tv_item_frag_article_time, String.valueOf(article.getPub_time()));

    }

    /**
     * Payload updates are ignored, so these rows change only through a full convert.
     */
    @Override
    public void updateWithPayloads(ViewHolder holder, Content Article, int position, List<Object> payloads) {
    }
}
