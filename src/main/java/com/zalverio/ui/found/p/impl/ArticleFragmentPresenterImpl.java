/*
 * Loads a page of column contents through the shared found API wrapper and forwards the result to
 * the view. Each outcome first hides the view's loading dialog, then reports success or failure,
 * flagged as a refresh when the index was 0.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.ArticleFragmentContract;

import rx.Subscription;

public class ArticleFragmentPresenterImpl extends BaseCommonPresenter<ArticleFragmentContract.ArticleView> implements ArticleFragmentContract.ArticlePresenter {
    public ArticleFragmentPresenterImpl(ArticleFragmentContract.ArticleView view) {
        super(view);
    }

    @Override
    public void getColumnContents(final int currentIndex) {

        // Page size is fixed at 15. The composite subscription is handed to the callback, and the
        // returned subscription is also added to it, so the request is tracked with the
        // presenter's other requests.
        Subscription subscribe = FoundApiWrapper.getInstance().getColumnContents(currentIndex, 15).subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                // For example, getColumnContents(0) failing reports isRefresh true, while index 2
                // reports false.
                view.onGetColumnContentsFailed(currentIndex == 0);
            }

            @Override
            public void onCallNext(CONTENTS authors) {
                view.hideLoadingDialog();
                view.onGetColumnContentsSuccess(authors, currentIndex == 0);
            }
        });

        mCompositeSubscription.add(subscribe);
    }


}
