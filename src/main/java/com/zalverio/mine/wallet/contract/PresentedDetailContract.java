/*
 * Pairs the withdrawal-detail view's success and failure callbacks with the presenter request that
 * triggers them.
 */
package com.zalverio.mine.wallet.contract;

import zalverio.com.api.data.response.teacher.GetPresentedResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface PresentedDetailContract {
    interface View extends BaseView {
        void GetPresentedSuccess(GetPresentedResponse response);

        void GetPresentedFail(Exception e);
    }

    interface Presenter extends BasePresenter {
        /**
         * The page number is forwarded to the API, which returns ten records per page.
         */
        void GetPresented(Integer page);
    }
}
