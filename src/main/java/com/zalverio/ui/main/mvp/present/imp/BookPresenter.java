/*
 * Presenter for the shelf tab. It turns each view request into a BookshelfApiWrapper call and
 * routes the result to the matching view callback. Every subscription joins the inherited
 * composite subscription, so clearing that composite drops any pending request. The first load
 * always asks for page 1, and later loads ask for whatever page the view passes in.
 */
package com.zalverio.ui.main.mvp.present.imp;

import com.zalverio.ui.main.mvp.present.BookShelfContract;

import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * The shelf's books, 15 a page, through the bookshelf service; deleting hands the ids to its batch
 * delete.
 */
public class BookPresenter extends BaseCommonPresenter<BookShelfContract.View> implements BookShelfContract.Presenter {

    /**
     * Both the first load and later loads use this page size, so page n covers items 15(n−1)+1 to
     * 15n; for example, page 3 holds items 31–45.
     */
    private static final int PAGE_SIZE = 15;

    public BookPresenter(BookShelfContract.View view) {
        super(view);
    }

    @Override
    public void initBookShelfData() {
        Subscription subscription = BookshelfApiWrapper.getInstance().getBookShelf(1, PAGE_SIZE)
                .subscribe(new SimpleCommonCallBack<GetBookshelfResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetBookshelfResponse response) {
                        // Only the first load passes next_page, which is the number the view
                        // should use on its next loadMoreBookData call.
                        view.onInitShelfSuccess(response.getItems(), response.getTotal_pages(), response.getNext_page());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.onInitShelfFailed(e, true);
                    }
                });
        // Adding the subscription lets the composite cancel it together with the presenter's other
        // requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void loadMoreBookData(int page) {
        Subscription subscription = BookshelfApiWrapper.getInstance().getBookShelf(page, PAGE_SIZE)
                .subscribe(new SimpleCommonCallBack<GetBookshelfResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetBookshelfResponse response) {
                        // Items for later pages go to a separate callback so the view can append
                        // them instead of replacing the list.
                        view.onLoadMoreBookDataSuccess(response.getItems(), response.getTotal_pages());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.onLoadMoreBookDataFailed(e, true);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void delBooksFromBookRack(int[] shelfIds) {
        // The request parameter takes boxed Integers, so the int array is copied element by
        // element. An empty array gives a request with no ids.
        Integer[] ids = new Integer[shelfIds.length];
        for (int i = 0; i < shelfIds.length; i++) {
            ids[i] = shelfIds[i];
        }
        Subscription subscription = BookshelfApiWrapper.getInstance().DeleteGoodsBatch(new DeleteGoodsBatchRequestParam(ids))
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(Void response) {
                        // The response carries no body, so success only tells the view the delete
                        // went through.
                        view.onDelBooksFromBookRackSuccess();
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.onDelBooksFromBookRackFailed(e, true);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
