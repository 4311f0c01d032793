package com.zalverio.ui.bookshelf.mvp.p;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * Declares a view that receives a goods item's book list with its name, and a presenter that loads
 * that list from an int goods id.
 */
public interface SuitBooksContract {
    interface SuitBooksView extends BaseView {
        void onGetGoodsBooksSuccess(List<Book> items, String goodName);
    }
    interface SuitBookPresenter extends BasePresenter {
        void getBooksByGoodId(int currentGoodID);
    }
}
