/*
 * Runs the book-shelf keyword search. It checks connectivity, calls the book-shelf API wrapper,
 * and forwards the response or the error to the view. The subscription is added to the inherited
 * mCompositeSubscription so it is tracked with the presenter's other work.
 */
package com.zalverio.shelf.search.presenter;

import com.zalverio.shelf.search.contract.BookSearchContract;

import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class BookSearchPresenterImpl extends BaseCommonPresenter<BookSearchContract.View> implements BookSearchContract.Presenter {
    public BookSearchPresenterImpl(BookSearchContract.View view) {
        super(view);
    }

    @Override
    public void searchBookShelfByQKey(String searchKey, Integer personId, Integer page) {
        // When checkHttp fails the method returns without calling either view callback, so the
        // view receives no failure signal for that case.
        if (!checkHttp()) return;
        Subscription rxSubscription = BookshelfApiWrapper.getInstance().searchBookShelfByQKey(searchKey, personId, page)
                .subscribe(new SimpleCommonCallBack<BookShelfSearchResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetBookDataFail();
                    }

                    @Override
                    public void onCallNext(BookShelfSearchResponse response) {
                        view.onGetBookDataSuccess(response);
                    }
                });
        mCompositeSubscription.add(rxSubscription);
    }
}
