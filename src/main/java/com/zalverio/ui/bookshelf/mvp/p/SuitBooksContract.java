package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.Book;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

/**
 * Delivers the books of one goods item together with its goodName.
 */
public interface SuitBooksContract {
    interface SuitBooksView extends BaseView {
        void onGetGoodsBooksSuccess(List<Book> items, String goodName);
    }
    interface SuitBookPresenter extends BasePresenter {
        void getBooksByGoodId(int currentGoodID);
    }
}
