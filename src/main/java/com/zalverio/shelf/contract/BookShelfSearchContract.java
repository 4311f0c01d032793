/*
 * Pairs a presenter that searches the shelf by a query key with a view that receives matching
 * books and a flag saying whether the result list is non-empty.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface BookShelfSearchContract {

    //定义接口契约
    interface BookShelfSearchView extends BaseView {

        void addBookShelfToList(List<Book> list);

        void onBookShelfListIsNotEmpty(boolean isNotEmpty);

    }

    interface BookShelfSearchPresenter extends BasePresenter {

        void searchBookShelfByQKey(String qKey);

    }
}
