/*
 * Loads the users who liked a piece of content, up to 70 per request starting at the given offset,
 * and passes the whole response or a failure to PraiseContract.View. It returns without a callback
 * when checkHttp() is false, and hides the loading dialog on both outcomes although it never shows
 * it.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.PraiseContract;

import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class PraisePresenterImpl extends BaseCommonPresenter<PraiseContract.View>
        implements PraiseContract.Presenter {

    public PraisePresenterImpl(PraiseContract.View view) {
        super(view);
    }

    @Override
    public void getPraise(int contentId, int offset) {
        if (!checkHttp()) {
            return;
        }
        // The content id becomes a string by concatenation; offset is passed on unchanged.
        Subscription subscription = ContentApiApiWrapper.getInstance().GetContentsContentIdLikeUsers("" + contentId, offset
                , 70).subscribe(new SimpleCommonCallBack<GetContentsContentIdLikeUsersResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.onGetPraiseFail();
            }

            @Override
            public void onCallNext(GetContentsContentIdLikeUsersResponse getContentsContentIdLikeUsersResponse) {
                view.hideLoadingDialog();
                view.onGetPraiseSuccess(getContentsContentIdLikeUsersResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }
}
