/*
 * Requests the user's store URL and reports the outcome to the view through one success callback
 * or one failure callback. The call runs as an Rx subscription created through
 * SimpleCommonCallBack and registered in the presenter's shared mCompositeSubscription. Unlike the
 * other bookshelf presenters, it shows no loading dialog, so the view handles any progress display
 * itself.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.response.StoreUrlResponse;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.bookshelf.mvp.p.BookCheckContract;

import rx.Subscription;

public class BookCheckPresenterImpl extends BaseCommonPresenter<BookCheckContract.View> implements BookCheckContract.Presenter {
    public BookCheckPresenterImpl(BookCheckContract.View view) {
        super(view);
    }

    @Override
    public void getStoreUrl() {
        Subscription subscribe = AccountApiWrapper.getInstance()
                .getUserStoreUrl()
                .subscribe(new SimpleCommonCallBack<StoreUrlResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getStroeUrlFail();
                    }

                    // The response is passed through as is, with no null check, so
                    // getStroeUrlSuccess must cope with whatever the callback delivers.
                    @Override
                    public void onCallNext(StoreUrlResponse storeUrlResponse) {

                        view.getStroeUrlSuccess(storeUrlResponse);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
