/*
 * Keeps book-shelf search history in shared preferences under the single key
 * bookshelf_search_history, storing the whole BookshelfSearchHistoryListBean as one object. Saving
 * is read, modify, write: the stored list is loaded, the new term is put at the front, and the
 * full list is written back under the same key.
 */
package com.zalverio.shelf.search.presenter;

import com.zalverio.shelf.search.bean.BookshelfSearchHistoryBean;
import com.zalverio.shelf.search.bean.BookshelfSearchHistoryListBean;
import com.zalverio.shelf.search.contract.SearchContract;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;

public class SearchPresenterImpl extends BaseCommonPresenter<SearchContract.View> implements SearchContract.Presenter {

    public SearchPresenterImpl(SearchContract.View view) {
        super(view);
    }

    @Override
    public BookshelfSearchHistoryListBean getSearchHistoryListBean() {
        // Callers should expect null here, as saveHistory does.
        return SharedPreferencesUtils.getObject("bookshelf_search_history", BookshelfSearchHistoryListBean.class);
    }

    @Override
    public void clearHistory() {
        // Stores null under the key rather than an empty list.
        SharedPreferencesUtils.setObject("bookshelf_search_history", null);
    }

    @Override
    public void saveHistory(String searchContent) {
        BookshelfSearchHistoryListBean bookshelfSearchHistoryListBean = getSearchHistoryListBean();
        if (bookshelfSearchHistoryListBean == null) {
            bookshelfSearchHistoryListBean = new BookshelfSearchHistoryListBean();
        }
        if (bookshelfSearchHistoryListBean.item == null) {
            bookshelfSearchHistoryListBean.item = new ArrayList<>();
        }

        BookshelfSearchHistoryBean aSearchHistoryBean = new BookshelfSearchHistoryBean(searchContent);
        // Index 0 keeps the newest term first; repeating a term adds a second entry, and nothing
        // trims the list here.
        bookshelfSearchHistoryListBean.item.add(0, aSearchHistoryBean);

        SharedPreferencesUtils.setObject("bookshelf_search_history", bookshelfSearchHistoryListBean);
    }
}
