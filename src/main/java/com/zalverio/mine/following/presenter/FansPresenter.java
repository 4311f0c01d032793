/*
 * Turns fans-list requests into FollowingApiApiWrapper calls, each gated by checkHttp, and
 * forwards every outcome to the matching success or fail method of the view. Follow and unfollow
 * wrap the call in a loading dialog that is hidden on both paths, while loading a page of fans
 * shows none. Every subscription joins mCompositeSubscription so they can all be unsubscribed
 * together.
 */
package com.zalverio.mine.following.presenter;

import com.zalverio.mine.following.contract.FansContract;

import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.api.service.FollowingApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class FansPresenter extends BaseCommonPresenter<FansContract.View> implements FansContract.Presenter {
    public FansPresenter(FansContract.View view) {
        super(view);
    }

    @Override
    public void cancelAttention(String userId) {
        // Without a network the call returns at once, and the view receives neither
        // cancelAttentionSuccess nor cancelAttentionFail.
        if (checkHttp()) {
            view.showLoadingDialog();
            SimpleCommonCallBack<Void> simpleSubscriber = new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception ex) {
                    // On both paths the dialog is hidden first, so the view's callback runs with
                    // it already closed.
                    view.hideLoadingDialog();
                    view.cancelAttentionFail(ex);
                }

                @Override
                public void onCallNext(Void response) {
                    view.hideLoadingDialog();
                    view.cancelAttentionSuccess();
                }
            };

            Subscription subscription = FollowingApiApiWrapper.getInstance().DeleteFollowingUserId(userId).subscribe(simpleSubscriber);
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    public void attention(String userId) {
        if (checkHttp()) {
            view.showLoadingDialog();
            SimpleCommonCallBack<Void> simpleCommonCallBack = new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception error) {
                    view.hideLoadingDialog();
                    view.attentionFail(error);
                }

                @Override
                public void onCallNext(Void response) {
                    view.hideLoadingDialog();
                    view.attentionSuccess();
                }
            };
            Subscription subscription = FollowingApiApiWrapper.getInstance().PutFollowingUserId(userId).subscribe(simpleCommonCallBack);
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    public void getFans(int PageIndex) {
        // Unlike the follow calls this shows no loading dialog, and with no network neither
        // getFansSuccess nor getFansFail is called.
        if (checkHttp()) {
            SimpleCommonCallBack<FollowingResponse> simpleSubscriber = new SimpleCommonCallBack<FollowingResponse>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception ex) {
                    view.getFansFail(ex);
                }

                @Override
                public void onCallNext(FollowingResponse response) {
                    view.getFansSuccess(response);
                }
            };

            // Followers are fetched ten per page for the given page index.
            Subscription subscription = FollowingApiApiWrapper.getInstance().GetFollowers(PageIndex, 10).subscribe(simpleSubscriber);
            mCompositeSubscription.add(subscription);
        }
    }
}
