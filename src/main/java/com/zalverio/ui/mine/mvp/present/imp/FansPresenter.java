/*
 * Drives the fans list screen: it fetches one page of fans by offset and follows or unfollows a
 * user, each only after CheckUtil.checkHttp() passes. Every request shows the view's loading
 * dialog and subscribes to a MimeApiWrapper observable. It then hides the dialog before reporting
 * the result to the view's matching success or failure method. Each subscription is added to
 * mCompositeSubscription, which all three requests share.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.response.mineResponse.FANS;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.mine.mvp.present.FansContract;

import rx.Subscription;

public class FansPresenter extends BaseCommonPresenter<FansContract.View> implements FansContract.Presenter {

    public FansPresenter(FansContract.View view) {
        super(view);
    }

    @Override
    public void cancelAttention(String friend_user_id) {
        // When the connectivity check fails, no request is made and no view callback runs; only a
        // toast appears, so the view must not wait for a result in that case.
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            Subscription subscription = MimeApiWrapper.getInstance().cancelAttention(friend_user_id)
                    .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            // Hiding the dialog first means the view's fail and success handlers
                            // run with the dialog already closed, on both paths.
                            view.hideLoadingDialog();
                            view.cancelAttentionFail(e);
                        }

                        @Override
                        public void onCallNext(String response) {
                            view.hideLoadingDialog();
                            view.cancelAttentionSuccess(response);
                        }
                    });
            // Keeps the request in the shared mCompositeSubscription; the same group is also
            // handed to the callback's constructor.
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void attention(String friend_user_id) {
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            // Follows the same flow as cancelAttention, but the success payload is typed Void, so
            // attentionSuccess receives no usable data.
            Subscription subscription = MimeApiWrapper.getInstance().attention(friend_user_id)
                    .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.hideLoadingDialog();
                            view.attentionFail(e);
                        }

                        @Override
                        public void onCallNext(Void response) {
                            view.hideLoadingDialog();
                            view.attentionSuccess(response);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void getFans(int offset) {
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            // offset selects the page of fans; the whole FANS response goes to getFansSuccess
            // unchanged, and merging it into any list is left to the view.
            Subscription subscription = MimeApiWrapper.getInstance().getFans(offset)
                    .subscribe(new SimpleCommonCallBack<FANS>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.hideLoadingDialog();
                            view.getFansFail(e);
                        }

                        @Override
                        public void onCallNext(FANS response) {
                            view.hideLoadingDialog();
                            view.getFansSuccess(response);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }
}
