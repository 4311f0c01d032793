/*
 * Requests the books that belong to one goods id through BookshelfApiWrapper and passes the items
 * and goods name to the view. The loading dialog is shown before the request and hidden on both
 * the error and the next callback. The subscription goes into mCompositeSubscription, which the
 * callback is also given.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import zalverio.com.api.service.BookshelfApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.GoodsBooksResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.bookshelf.mvp.p.SuitBooksContract;

import rx.Subscription;

public class SuitBooksPresenterImpl extends BaseCommonPresenter<SuitBooksContract.SuitBooksView>
        implements SuitBooksContract.SuitBookPresenter {
    public SuitBooksPresenterImpl(SuitBooksContract.SuitBooksView view) {
        super(view);
    }
    @Override
    public void getBooksByGoodId(int currentGoodsId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance().getGoodsBooksByGoodsId(currentGoodsId)
        .subscribe(new SimpleCommonCallBack<GoodsBooksResponse>(mCompositeSubscription) {
           @Override
           public void onCallError(Exception e) {
                view.hideLoadingDialog();
           }

           @Override
           public void onCallNext(GoodsBooksResponse goodsBooksResponse) {
               view.hideLoadingDialog();
               // A null response or null item list only hides the dialog, and the view is not told
               // about the result.
               if(goodsBooksResponse!=null && goodsBooksResponse.getItems()!=null
               )
               {
                   view.onGetGoodsBooksSuccess(goodsBooksResponse.getItems(),goodsBooksResponse.getGoods_name());
               }
           }
        });
        mCompositeSubscription.add(subscribe);
    }
}
