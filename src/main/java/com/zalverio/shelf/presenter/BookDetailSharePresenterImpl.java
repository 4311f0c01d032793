/*
 * Serves the book-detail share screen with two independent requests: hot topics looked up by a
 * name, and a page of contents for a book's ISBN id from the content API. Each is skipped when
 * checkHttp fails, and its subscription is held in the shared mCompositeSubscription. The contents
 * request hides the view's loading dialog on both outcomes before reporting, while the topics
 * request reports straight to the view.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookDetailShareContract;

import zalverio.com.api.data.response.bookShelfResponse.TopicsHotBean;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 图书详情分享presenter
 */
public class BookDetailSharePresenterImpl extends BaseCommonPresenter<BookDetailShareContract.View> implements
        BookDetailShareContract.Presenter {

    public BookDetailSharePresenterImpl(BookDetailShareContract.View view) {
        super(view);
    }

    @Override
    public void getTopicsHot(String name) {
        if (!checkHttp()) return;
        // The subscription is added straight from subscribe's return value; the success callback
        // passes the list on unchecked, so a null or empty result reaches the view as it came.
        mCompositeSubscription.add(BookshelfApiWrapper.getInstance()
                .getTopicsHot(name)
                .subscribe(new SimpleCommonCallBack<ArrayList<TopicsHotBean>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.onGetTopicsHotFailel();
                    }

                    @Override
                    public void onCallNext(ArrayList<TopicsHotBean> response) {
                        view.onGetTopicsHotSuccess(response);
                    }
                })
        );
    }

    /**
     * Loads one page of contents for the book; offset and limit are forwarded as given, null
     * included.
     */
    @Override
    public void getBookIsbnIdContents(int isbnid, Integer offset, Integer limit) {
        if (!checkHttp()) return;
        Subscription subscription = ContentApiApiWrapper.getInstance().GetBookIsbnIdContents(isbnid, offset, limit).
                subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        // This method never shows the dialog itself, so it only hides whatever
                        // dialog the caller opened, first on both outcomes.
                        view.hideLoadingDialog();
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(GetContentsResponse response) {
                        view.hideLoadingDialog();
                        view.onGetCircleContentSuccess(response );
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
