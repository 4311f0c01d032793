/*
 * Loads one page of articles for a category code and forwards either the response or a failure to
 * the view. Each request's subscription is handed to the callback and also added to
 * mCompositeSubscription, which is inherited from BaseCommonPresenter and shared by all of this
 * presenter's calls.
 */
package com.zalverio.circle.company.presenter;

import com.zalverio.circle.company.contract.ArticlesContract;

import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.service.ArticleApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class ArticlesPresenterImpl extends BaseCommonPresenter<ArticlesContract.View> implements ArticlesContract.Presenter {

    public ArticlesPresenterImpl(ArticlesContract.View view) {
        super(view);
    }

    @Override
    public void getArticlesByType(int type, int page) {
        // The page size is fixed at 10 and page is forwarded unchanged; no checkHttp guard runs
        // before this request.
        Subscription subscription = ArticleApiWrapper.getInstance()
                .GetArticleByType(type,page,10)
                .subscribe(new SimpleCommonCallBack<GetArticleResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetArticleResponse response) {
                        view.onGetArticleDataSuccess(response);
                    }

                    @Override
                    public void onCallError(Exception ex) {
                        // The exception is dropped, so the view learns only that loading failed
                        // and not why.
                        view.onGetArticleDataFail();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

}
