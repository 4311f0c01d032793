/*
 * Likes or unlikes a content item through ContentApiApiWrapper and tells the view which item
 * changed. Each call turns the int id into a string for the API, subscribes with a
 * SimpleCommonCallBack bound to mCompositeSubscription, and registers the subscription there.
 * Errors show the exception message as a short toast instead of calling the view, so the view
 * hears only about successes.
 */
package com.zalverio.circle.company.presenter;

import com.zalverio.circle.company.contract.LikePresenterContract;

import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

/**
 * 点赞
 */
public class LikePresenterImpl extends BaseCommonPresenter<LikePresenterContract.View> implements LikePresenterContract.Presenter {

    public LikePresenterImpl(LikePresenterContract.View view) {
        super(view);
    }

    @Override
    public void cancelPraise(int itemType, final int content_id) {
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .DeleteContentsContentIdLike("" + content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        // On failure the user sees only a toast of the exception message; the view
                        // gets no failure callback.
                        ToastUtils.showShort(ex.getMessage());
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onCancelPraiseSuccess(content_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void praise(int itemType, final int content_id) {
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PutContentsContentIdLikes("" + content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        ToastUtils.showShort(ex.getMessage());
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onDoPraiseSuccess(content_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }
}
