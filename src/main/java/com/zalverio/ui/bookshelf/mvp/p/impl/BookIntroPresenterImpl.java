/*
 * Loads the books for an intro screen either by channel id or by goods id, showing the loading
 * dialog around each request and sending the result to the view. Both requests subscribe through
 * SimpleCommonCallBack and add their Subscription to the shared mCompositeSubscription. The
 * channel path separates only a null and a non-null response. The goods path also separates a
 * missing book list, so the view can still show the goods name when there are no books. Errors
 * only hide the dialog and reach no view callback.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import zalverio.com.api.service.BookshelfApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.ChannelBooksResponse;
import com.base.basesdk.data.response.bookShelfResponse.GoodsBooksResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.bookshelf.mvp.p.BookIntroContract;

import rx.Subscription;

public class BookIntroPresenterImpl extends BaseCommonPresenter<BookIntroContract.BookIntroView> implements BookIntroContract.BookIntroPresenter {
    public BookIntroPresenterImpl(BookIntroContract.BookIntroView view) {
        super(view);
    }

    /**
     * Despite its name, the call made here is getGoodsBooksByChannelId; its response carries the
     * channel name, introduce image and items.
     */
    @Override
    public void getBooksByChannel(int currentChannelId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance()
                .getGoodsBooksByChannelId(currentChannelId)
                .subscribe(new SimpleCommonCallBack<ChannelBooksResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(ChannelBooksResponse channelBooksResponse) {
                        view.hideLoadingDialog();
                        // Only the response itself is checked. A non-null response with a null
                        // item list still goes to onGetBooksByChannelIdSuccess, so the view
                        // receives a null list in that case.
                        if (channelBooksResponse != null) {
                            view.onGetBooksByChannelIdSuccess(
                                    channelBooksResponse.getChannel_name(),
                                    channelBooksResponse.getIntroduce_img(),
                                    channelBooksResponse.getItems());
                        } else {
                            view.onGetBooksByChannelIdAllIsNone();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Requests one goods item's books and picks one of three view callbacks depending on how much
     * of the response is present.
     */
    @Override
    public void getBooksByGoods(int currentGoodsId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance()
                .getGoodsBooksByGoodsId(currentGoodsId)
                .subscribe(new SimpleCommonCallBack<GoodsBooksResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(GoodsBooksResponse goodsBooksResponse) {
                        view.hideLoadingDialog();
                        // Three outcomes. A response with items gives success with items and goods
                        // name. A response with null items gives onGetBooksByGoodsIdBooksIsNone
                        // with only the name. A null response gives onGetBooksByGoodsIdAllIsNone.
                        if (goodsBooksResponse != null) {
                            if (goodsBooksResponse.getItems() != null) {
                                view.onGetBooksByGoodsIdSuccess(goodsBooksResponse.getItems(), goodsBooksResponse.getGoods_name());
                            } else {
                                view.onGetBooksByGoodsIdBooksIsNone(goodsBooksResponse.getGoods_name());
                            }
                        } else {
                            view.onGetBooksByGoodsIdAllIsNone();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
