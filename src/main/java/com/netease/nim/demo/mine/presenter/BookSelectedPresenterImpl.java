/*
 * Runs a paged book search for the book-selection screen and forwards the result to the view: the
 * server response on success, or a bare error callback on failure.
 */
package com.netease.nim.demo.mine.presenter;

import com.netease.nim.demo.mine.contract.BookSelectedActivityContract;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.SearchApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

public class BookSelectedPresenterImpl extends BaseCommonPresenter<BookSelectedActivityContract.View> implements BookSelectedActivityContract.Presenter {

    public BookSelectedPresenterImpl(BookSelectedActivityContract.View view) {
        super(view);
    }

    @Override
    public void GetSearchBook(String bookname, int page) {
        // The page size is fixed at 10, and the subscription is added to the shared composite so
        // it is tracked with the presenter's other requests.
        mCompositeSubscription.add(SearchApiApiWrapper.getInstance()
                .GetSearchBooks(bookname, page, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<BindBooks>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // The exception is dropped, so the view only learns that loading failed.
                        view.onGetDataError();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<BindBooks> basePageResponse) {
                        view.onGetDataSuccess(basePageResponse);
                    }
                }));
    }
}
