/*
 * Lists saved book-shelf search terms, one text row per BookshelfSearchHistoryBean, using the
 * item_act_search_history row layout.
 */
package com.zalverio.shelf.search.adapter;

import android.content.Context;

import com.zalverio.shelf.R;
import com.zalverio.shelf.search.bean.BookshelfSearchHistoryBean;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 书架搜索历史
 */
public class BookshelfSearchHistoryAdapter extends CommonAdapter<BookshelfSearchHistoryBean> {
    public BookshelfSearchHistoryAdapter(Context context, List<BookshelfSearchHistoryBean> dataList) {
        super(context, R.layout.item_act_search_history, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, BookshelfSearchHistoryBean aBookshelfSearchHistoryBean, int position) {
        // Only the searchContent string is bound; rows carry no other per-item state.
        holder.setText(R.id.text_tv, aBookshelfSearchHistoryBean.searchContent);
    }
}
