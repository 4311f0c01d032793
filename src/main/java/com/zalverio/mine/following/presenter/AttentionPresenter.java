/*
 * Turns following-list requests into FollowingApiApiWrapper calls, each subscribed with a
 * SimpleCommonCallBack that forwards the outcome to the view's matching success or fail method.
 * Every subscription is added to mCompositeSubscription so they can all be unsubscribed together.
 * Only attention checks the network first and shows a loading dialog; getAttentions and
 * cancelAttention call the API straight away.
 */
package com.zalverio.mine.following.presenter;

import com.zalverio.mine.following.contract.AttentionContract;

import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.api.service.FollowingApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class AttentionPresenter extends BaseCommonPresenter<AttentionContract.View> implements AttentionContract.Presenter {
    public AttentionPresenter(AttentionContract.View view) {
        super(view);

    }

    @Override
    public void getAttentions(int PageIndex) {
        SimpleCommonCallBack<FollowingResponse> simpleSubscriber = new SimpleCommonCallBack<FollowingResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.getAttentionsFail(ex);
            }

            @Override
            public void onCallNext(FollowingResponse response) {
                view.getAttentionsSuccess(response);
            }
        };

        // Pages are requested ten users at a time for the given page index.
        Subscription subscription = FollowingApiApiWrapper.getInstance().GetFollowing(PageIndex, 10).subscribe(simpleSubscriber);
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attention(String userId) {
        // When checkHttp fails, nothing is sent and neither view callback runs.
        if (checkHttp()) {
            view.showLoadingDialog();
            SimpleCommonCallBack<Void> simpleCommonCallBack = new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception error) {
                    // The dialog is hidden on both the error and the success path before the view
                    // hears the result.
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
    public void cancelAttention(String userId) {
        SimpleCommonCallBack<Void> simpleSubscriber = new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.cancelAttentionFail(ex);
            }

            @Override
            public void onCallNext(Void response) {
                view.cancelAttentionSuccess();
            }
        };

        // No dialog is shown here, so the view learns the outcome only through
        // cancelAttentionSuccess or cancelAttentionFail.
        Subscription subscription = FollowingApiApiWrapper.getInstance().DeleteFollowingUserId(userId).subscribe(simpleSubscriber);
        mCompositeSubscription.add(subscription);
    }
}
