/*
 * MVP contract for the older bookshelf tab. The presenter loads the first page, later pages and
 * batch deletes, and the view gets one success and one failure callback for each of those
 * requests.
 */
package com.zalverio.ui.main.mvp.present;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * The older bookshelf tab: the shelf's books page by page, and deleting books from it.
 */
public interface BookShelfContract {

    interface Presenter extends BasePresenter {
        //第一页书籍
        void initBookShelfData();

        //下一页书籍
        void loadMoreBookData(int page);

        //删除书籍
        void delBooksFromBookRack(int[] shelfIds);
    }

    interface View extends BaseView {
        /**
         * next_page tells the view which page number to pass to loadMoreBookData; totalPages tells
         * it when to stop.
         */
        void onInitShelfSuccess(List<Book> books, int totalPages, int next_page);

        /**
         * BookPresenter always passes true for isOnCallback, on every failure path.
         */
        void onInitShelfFailed(Throwable ex, boolean isOnCallback);

        /**
         * Later pages report only the total page count, not a next page number.
         */
        void onLoadMoreBookDataSuccess(List<Book> books, int totalPages);

        void onLoadMoreBookDataFailed(Throwable ex, boolean isOnCallback);

        void onSuggestReadingDataSuccess(String url, String isbn_id, String bookname);

        void onNoneSuggestReadingData();

        void onDelBooksFromBookRackSuccess();

        void onDelBooksFromBookRackFailed(Throwable ex, boolean isOnCallback);
    }
}
