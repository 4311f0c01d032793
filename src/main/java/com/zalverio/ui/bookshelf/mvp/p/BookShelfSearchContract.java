package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.Book;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

/**
 * Connects a search screen to a presenter that runs a bookshelf search from typed text and hands
 * back the matching books.
 */
public interface BookShelfSearchContract {
    interface BookShelfSearchView extends BaseView {

        void addBookShelfToList(List<Book> books);

        /**
         * The presenter calls this before addBookShelfToList, so the view can switch between its
         * list and empty states before the items arrive.
         */
        void onBookShelfListIsNotEmpty(boolean isNotEmpty);
    }

    interface BookShelfSearchPresenter extends BasePresenter {

        void searchBookShelfByQKey(String inputText);
    }
}
