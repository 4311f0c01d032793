/*
 * Pairs the presenter and view roles for the book-name search: the presenter takes a typed name,
 * and the view receives the matching list back.
 */
package com.zalverio.ui.record.RelevantBooksSearch;

import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public class RelevanBooksContract {

    interface Presenter extends BasePresenter {
        void getBooksByName(String bookeName);

    }

    interface View extends BaseView {
        void onGetBookNameSuccessful(List<GoodsName> booksName);

    }

}
