/*
 * Sends like and unlike requests for one content item and deletes a content item, answering
 * ReadCircleAdapterContract.ReadCircleView. praise, cancelPraise and deleteContent each build an
 * Rx subscription from ContentApiApiWrapper, handle the reply in a SimpleCommonCallBack, and add
 * the subscription to the base presenter's mCompositeSubscription. Praise and cancel-praise go
 * straight to the network and show a short toast with the exception message on failure. Only
 * deleteContent is gated by checkHttp() and wraps the request in a loading dialog.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.ReadCircleAdapterContract;

import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class ReadCircleAdapterPresenterImpl extends BaseCommonPresenter<ReadCircleAdapterContract.ReadCircleView>
        implements ReadCircleAdapterContract.ReadCirclePresenter {


    public ReadCircleAdapterPresenterImpl(ReadCircleAdapterContract.ReadCircleView view) {
        super(view);
    }

    @Override
    public void attention(int position, int user_id) {

    }

    @Override
    public void praise(int position, int user_id, int content_id) {
        // The int id is turned into text by concatenation, so 42 is sent as "42". position and
        // user_id play no part in the request.
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PutContentsContentIdLikes(content_id + "").subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Failure goes only to a toast: the view gets no failure callback.
                        ToastUtils.showShort(e.getMessage());

                    }

                    @Override
                    public void onCallNext(Void response) {
                        // content_id is captured from the parameter, which Java allows because it
                        // is effectively final, so the view can tell which item the reply belongs
                        // to.
                        view.onDoPraiseSuccess(content_id);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelPraise(int position, int user_id, int content_id) {
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .DeleteContentsContentIdLike(content_id + "").subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        ToastUtils.showShort(e.getMessage());

                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onCancelPraiseSuccess(content_id);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelAttention(int position, int user_id) {

    }

    @Override
    public void deleteContent(final int content_id) {
        // When checkHttp() returns false, nothing is sent and the view gets neither a dialog nor a
        // callback.
        if (checkHttp()) {
            view.showLoadingDialog();
            Subscription subscription = ContentApiApiWrapper.getInstance()
                    .DeleteContentsContentId(String.valueOf(content_id)).subscribe(new SimpleCommonCallBack<DelContent>(mCompositeSubscription) {


                        @Override
                        public void onCallError(Exception e) {
                            // Both branches hide the dialog after the view callback, so the dialog
                            // closes however the request ends.
                            view.DeleteContentsContentIdFail();
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(DelContent delContent) {
                            // The final content_id goes back with the DelContent body, so the view
                            // can match the reply to the item it asked to delete.
                            view.DeleteContentsContentIdSuccess(content_id, delContent);
                            view.hideLoadingDialog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }
    }


}
