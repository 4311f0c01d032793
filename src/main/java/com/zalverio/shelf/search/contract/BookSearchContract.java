/*
 * Declares the search screen's view and presenter pair: the presenter takes a keyword, person id
 * and page, and answers through either the success or the failure callback.
 */
package com.zalverio.shelf.search.contract;

import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BookSearchContract {
    interface View extends BaseView {
        void onGetBookDataSuccess(BookShelfSearchResponse response);

        void onGetBookDataFail();
    }

    interface Presenter extends BasePresenter {
        void searchBookShelfByQKey(String searchKey, Integer personId, Integer page);
    }
}
