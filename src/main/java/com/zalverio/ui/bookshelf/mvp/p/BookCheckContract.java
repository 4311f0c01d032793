package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.StoreUrlResponse;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

/**
 * Declares a view with separate success and failure callbacks for a store URL lookup, and a
 * presenter whose single no-argument request ends in exactly one of them.
 */
public interface BookCheckContract {
    interface View extends BaseView {
        void getStroeUrlSuccess(StoreUrlResponse response);
        void getStroeUrlFail();
    }

    interface Presenter extends BasePresenter {
        void getStoreUrl();
    }
}
