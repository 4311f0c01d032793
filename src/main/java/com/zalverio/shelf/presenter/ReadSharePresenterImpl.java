/*
 * Loads the reading-notes list for a book by its ISBN id, given here as a string, and passes it to
 * the view. The request is skipped when checkHttp fails and is tracked in the shared
 * mCompositeSubscription. Both outcomes hide the view's loading dialog, but only success notifies
 * the view further, so a failure produces no list callback.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.ReadShareContract;

import zalverio.com.api.data.response.bookShelfResponse.ReadShareResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.List;

import rx.Subscription;

/**
 * 图书详情 读后感列表 分享Presenter
 */
public class ReadSharePresenterImpl extends BaseCommonPresenter<ReadShareContract.ReadShareView> implements
        ReadShareContract.ReadSharePresenter {

    public ReadSharePresenterImpl(ReadShareContract.ReadShareView view) {
        super(view);
    }

    @Override
    public void getArticlesByIsbnId(String isbnid) {
        if (!checkHttp()) return;
        Subscription subscribe = BookshelfApiWrapper.getInstance().GetBooksIsbnIdContents(isbnid).
                subscribe(new SimpleCommonCallBack<List<ReadShareResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(List<ReadShareResponse> response) {
                        view.hideLoadingDialog();
                        // The response is passed on unchecked, so a null or empty list reaches the
                        // view as it came.
                        view.onGetArticlesSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
