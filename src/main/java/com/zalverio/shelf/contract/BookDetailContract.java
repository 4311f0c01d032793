/*
 * Pairs a presenter that loads book details by id and adds that book to the shelf with a view that
 * receives the BookInfoResponse, a failure signal or an add confirmation.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BookDetailContract {

    //定义接口契约
    interface BookDetailView extends BaseView {

        void onGetBookDetailSuccess(BookInfoResponse bookInfoResponse);

        void onGetBookDetailFail();

        void onAddBookShelfSuccess();
    }

    interface BookDetailPresenter extends BasePresenter {

        void getBookDetailByIsbnId(int id);

        void addToBookShelf(int id);
    }
}
