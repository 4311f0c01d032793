/*
 * Runs the two collection requests through the shared API wrapper singleton and passes each result
 * to the view's matching success or fail callback. Both methods return early when checkHttp()
 * fails. Each subscription is added to the inherited composite subscription, which is also handed
 * to its callback. The delete path shows a loading dialog before the request and hides it on
 * either outcome, while the content fetch shows no dialog.
 */
package com.zalverio.mine.collection.presenter;

import com.zalverio.mine.collection.contract.CollectionContentContract;

import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.response.collection.GetCollectionsContentsResponse;
import zalverio.com.api.service.CollectionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class CollectionContentPresenter extends BaseCommonPresenter<CollectionContentContract.View> implements CollectionContentContract.Presenter {

    public CollectionContentPresenter(CollectionContentContract.View view) {
        super(view);
    }

    @Override
    public void GetCollectionsContents(String id, Integer page, Integer pageSize) {
        // When the check fails, no request is made and no view callback runs, so the view gets
        // neither success nor fail.
        if (!checkHttp()) return;
        Subscription mSubscription = CollectionApiApiWrapper.getInstance().GetCollectionsContents(id, page, pageSize)
                .subscribe(new SimpleCommonCallBack<GetCollectionsContentsResponse>(this.mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception ex) {
                        CollectionContentPresenter.this.view.GetCollectionsContents_Fail();
                    }

                    @Override
                    public void onCallNext(GetCollectionsContentsResponse response) {
                        CollectionContentPresenter.this.view.GetCollectionsContents_Success(response);
                    }
                });
        // Adding the subscription to the composite lets it be unsubscribed together with the
        // presenter's other requests.
        this.mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void DeleteCollectionsBatch(DeleteCollectionsBatchRequestParam param) {
        if (!checkHttp()) return;
        view.showLoadingDialog();
        Subscription mSubscription = CollectionApiApiWrapper.getInstance().DeleteCollectionsBatch(param)
                .subscribe(new SimpleCommonCallBack<Void>(this.mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception ex) {
                        CollectionContentPresenter.this.view.DeleteCollectionsBatch_Fail();
                        // The fail callback runs before the dialog is hidden, and the success path
                        // keeps the same order.
                        CollectionContentPresenter.this.view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        CollectionContentPresenter.this.view.DeleteCollectionsBatch_Success();
                        CollectionContentPresenter.this.view.hideLoadingDialog();
                    }
                });
        this.mCompositeSubscription.add(mSubscription);
    }
}
