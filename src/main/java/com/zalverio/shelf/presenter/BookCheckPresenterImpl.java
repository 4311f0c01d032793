/*
 * Fetches the user's store URL through AccountApiWrapper and reports it to the view. When
 * checkHttp() is false nothing is requested and neither view callback runs.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookCheckContract;

import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

public class BookCheckPresenterImpl extends BaseCommonPresenter<BookCheckContract.View> implements BookCheckContract.Presenter {

    public BookCheckPresenterImpl(BookCheckContract.View view) {
        super(view);
    }


    @Override
    public void getStoreUrl() {
        if (!checkHttp()){
            return;
        }
        // The subscription is created and added to mCompositeSubscription in one expression.
        // Unlike the write calls in other presenters, no loading dialog is shown or hidden here.
        mCompositeSubscription.add(AccountApiWrapper.getInstance().getUserStoreUrl()
                .subscribe(new SimpleCommonCallBack<StoreUrlResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        // On error the view gets only a failure signal, and the exception itself
                        // is not passed on.
                        view.getStoreUrlFail();
                    }

                    @Override
                    public void onCallNext(StoreUrlResponse response) {
                        view.getStoreUrlSuccess(response);
                    }
                }));
    }
}
