package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.Book;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

/**
 * Defines the view and presenter for handling a scan result: looking up a book by ISBN or by
 * channel id and adding a goods item to the bookshelf.
 */
public interface ScanResultContract {
    interface ScanResultView extends BaseView {
        void onGetBookInfoFailed();

        /**
         * Used for request errors. onScanBookIsNotExist covers a response whose exists flag is not
         * 1, and onScanBookIsNoneBooks covers an existing book whose item list is null.
         */
        void onScanBookIsNotExist();

        void onScanBookIsNoneBooks();

        void onScanBookByIsbnIdSuccess(List<Book> items);

        void onScanBookByChannelIdSuccess(List<Book> items);

        void onAddBookSuccess();

        void onAddBookFailed();
    }
    interface ScanResultPresenter extends BasePresenter {
        void addBook(int goodsId);
        void getBookInfoByIsbnId(long currentID);
        void getBookInfoByChannelId(long currentID);
    }

}
