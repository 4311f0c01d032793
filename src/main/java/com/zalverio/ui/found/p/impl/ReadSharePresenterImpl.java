/*
 * Fetches the articles for an ISBN through FoundApiWrapper and passes a successful response to the
 * view this presenter was built with. The RxJava subscription is added to the inherited
 * mCompositeSubscription, so clearing that composite also cancels a request that is still pending.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.ReadShareContract;

import rx.Subscription;

public class ReadSharePresenterImpl extends BaseCommonPresenter<ReadShareContract.ReadShareView> implements ReadShareContract.ReadSharePresenter {

    public ReadSharePresenterImpl(ReadShareContract.ReadShareView readShareView) {
        super(readShareView);
    }

    @Override
    public void getArticlesByIsbnId (String isbnId){
        Subscription subscription = FoundApiWrapper.getInstance()
                .getArticlesByIsbn(isbnId)
                .subscribe(new SimpleCommonCallBack<ArticleListResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError (Exception e){


                    }

                    @Override
                    public void onCallNext (ArticleListResponse response){

                        view.onGetArticlesSuccess(response);
                    }

                });
        // Adding the subscription lets the composite unsubscribe it together with the presenter's
        // other requests.
        mCompositeSubscription.add(subscription);
    }

}
