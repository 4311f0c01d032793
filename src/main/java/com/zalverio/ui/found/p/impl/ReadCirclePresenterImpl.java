/*
 * Drives a feed of circle contents. It loads pages with a page size of 15, fetches video play
 * info, and toggles praise on a content item and attention on a user. Every call goes through the
 * FoundApiWrapper singleton and adds its Subscription to mCompositeSubscription. The row-level
 * actions take a list position and a user id that are never sent to the server, only echoed back
 * in the view callbacks, so each result can be matched to the row that started it.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.ReadCircleContract;

import rx.Subscription;

public class ReadCirclePresenterImpl extends BaseCommonPresenter<ReadCircleContract.ReadCircleView> implements
        ReadCircleContract.ReadCirclePresenter {

    public ReadCirclePresenterImpl(ReadCircleContract.ReadCircleView readCircleView) {
        super(readCircleView);
    }

    @Override
    public void getCircleContents(final int currentIndex) {
        // currentIndex is captured as final. A value of 0 marks a first load, and any other value
        // reaches the view as true for load-more.
        Subscription subscription = FoundApiWrapper.getInstance().getCircleContents(currentIndex, 15)
                .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // The dialog is hidden on both paths before the result callback, so the
                        // view's handlers run after the dialog is dismissed.
                        view.hideLoadingDialog();
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(CONTENTS contents) {
                        view.hideLoadingDialog();
                        // contents is forwarded without a null check.
                        view.onGetCircleContentSuccess(contents, currentIndex != 0);
                    }

                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getVodVideoInfo(String contentVid, final boolean isAutoPlay, final String title, final int x, final int y) {
        Subscription subscription = FoundApiWrapper.getInstance().getVodVideoInfo(contentVid)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onGetVodVideoInfoFailed();
                    }

                    @Override
                    public void onCallNext(VodVideoInfo vodVideoInfo) {
                        view.onGetVodVideoInfoSuccess(vodVideoInfo, isAutoPlay, title, x, y);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void praise(final int position, final int user_id, int content_id) {
        // content_id picks the item to praise, while position and user_id are only echoed back; on
        // failure only the position is reported.
        Subscription subscription = FoundApiWrapper.getInstance().doPraise(content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onDoPraiseFailed(position);
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDoPraiseSuccess(position, user_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelPraise(final int position, final int user_id, int content_id) {
        // Inverse of praise, with the same echo rules and the same failure reporting by position.
        Subscription subscription = FoundApiWrapper.getInstance().cancelPraise(content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onCancelPraiseFailed(position);
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onCancelPraiseSuccess(position, user_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelAttention(final int position, final int user_id) {
        // Attention calls are keyed by user_id rather than by content. The failure callback gets
        // neither position nor user_id, while success echoes both.
        Subscription subscription = FoundApiWrapper.getInstance().cancelAttention(user_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onCancelAttentionFailed();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onCancelAttentionSuccess(position, user_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attention(final int position, final int user_id) {
        // Same shape as cancelAttention but calls doAttention, with matching success and failure
        // callbacks.
        Subscription subscription = FoundApiWrapper.getInstance().doAttention(user_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onDoAttentionFailed();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDoAttentionSuccess(position, user_id);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

}
