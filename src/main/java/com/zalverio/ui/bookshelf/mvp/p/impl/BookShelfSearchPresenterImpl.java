/*
 * Runs a bookshelf search for typed text and sends the matching books to the view. A request goes
 * out as an Rx subscription registered in the shared mCompositeSubscription. When the result
 * carries a list, the view first learns whether the list is empty and then receives the list.
 * Neither null results nor errors reach the view, and no loading dialog is shown.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import com.base.basesdk.data.http.common.BookShelfUrl;
import zalverio.com.api.service.BookshelfApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.SearchBookShelfResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.shelf.contract.BookShelfSearchContract;

import rx.Subscription;

public class BookShelfSearchPresenterImpl extends BaseCommonPresenter<BookShelfSearchContract.BookShelfSearchView> implements BookShelfSearchContract.BookShelfSearchPresenter {
    public BookShelfSearchPresenterImpl(BookShelfSearchContract.BookShelfSearchView view) {
        super(view);
    }

    @Override
    public void searchBookShelfByQKey(String inputText) {
        // Besides the input text, every search sends the same fixed arguments, 1, 15, "false",
        // "false" and the BookShelfUrl default domain, so changing them changes every search this
        // presenter makes.
        Subscription subscribe = BookshelfApiWrapper.getInstance()
                .searchBookShelfByQKey(inputText,1,15,"false","false", BookShelfUrl.DefaultParams.DEFAULT_DOMAIN)
                .subscribe(new SimpleCommonCallBack<SearchBookShelfResponse>(mCompositeSubscription) {
                    // The error handler is empty, so a failed search leaves the view unchanged.
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(SearchBookShelfResponse searchBookShelfResponse) {
                        // A null response or null list is ignored. For a list of 3 books the view
                        // gets onBookShelfListIsNotEmpty(true) and then those 3 books. An empty
                        // list gives false and then an empty list.
                        if (searchBookShelfResponse != null && searchBookShelfResponse.getItems() != null) {
                            view.onBookShelfListIsNotEmpty(!searchBookShelfResponse.getItems().isEmpty());
                            view.addBookShelfToList(searchBookShelfResponse.getItems());
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
