/*
 * Fetches an article list for a text identifier and passes it to the view, wrapping the call in
 * the view's loading dialog. The presenter subscribes to the API observable through
 * SimpleCommonCallBack, which routes results to onCallNext and failures to onCallError. The
 * returned Subscription is added to mCompositeSubscription, the group inherited from
 * BaseCommonPresenter that every request of this presenter shares.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.circle.company.contract.ArticlesContract;

import rx.Subscription;

public class ArticlePresenterImpl extends BaseCommonPresenter<ArticlesContract.ArticleView>
        implements ArticlesContract.ArticlePresenter {
    public ArticlePresenterImpl(ArticlesContract.ArticleView view) {
        super(view);
    }
    @Override
    public void getArticlesByIsbnId(String currentIsbnId) {
        view.showLoadingDialog();
        Subscription subscribe = FoundApiWrapper.getInstance().getArticlesByIsbn(currentIsbnId)
                .subscribe(new SimpleCommonCallBack<ArticleListResponse>(mCompositeSubscription) {

                    // Only the dialog is hidden here; the view receives no error callback, so the
                    // screen keeps whatever it showed before.
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(ArticleListResponse articleListResponse) {
                        view.hideLoadingDialog();
                        view.onGetArticlesSuccess(articleListResponse);
                    }
                });
        // Adding the subscription to the shared composite keeps it grouped with this presenter's
        // other requests, so they can be handled together later.
        mCompositeSubscription.add(subscribe);
    }
}
