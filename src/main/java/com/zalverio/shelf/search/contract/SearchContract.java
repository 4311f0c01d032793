/*
 * Declares the search history pair: the view has no callbacks, and the presenter reads, clears and
 * prepends stored entries by direct calls that return at once.
 */
package com.zalverio.shelf.search.contract;

import com.zalverio.shelf.search.bean.BookshelfSearchHistoryListBean;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface SearchContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        BookshelfSearchHistoryListBean getSearchHistoryListBean();

        void clearHistory();

        void saveHistory(String mSearchStr);
    }
}
