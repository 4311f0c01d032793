/*
 * Pairs a presenter request for the user's store URL with a view that receives either the
 * StoreUrlResponse or a failure signal.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BookCheckContract {

    interface Presenter extends BasePresenter {

        void getStoreUrl();
    }

    interface View extends BaseView {

        void getStoreUrlSuccess(StoreUrlResponse storeUrlResponse);

        void getStoreUrlFail();
    }
}
