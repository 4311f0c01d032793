/*
 * Loads two lists for the purchased-courses view through the learn API wrapper: a paged list of
 * purchased courses and a recommendation list that takes no arguments. Each method returns early
 * when checkHttp is false; otherwise it subscribes with a callback bound to the inherited
 * composite and forwards the response or the exception to the view's matching callback. Neither
 * method touches the loading dialog, so any indicator is left to the view.
 */
package com.zalverio.mine.mycourse.presenter;

import com.zalverio.mine.mycourse.contract.PurchasedContract;

import zalverio.com.api.data.response.learn.GetCoursesPurchasedRecommendResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedResponse;
import zalverio.com.api.service.LearnApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class PurchasedPresenter extends BaseCommonPresenter<PurchasedContract.View> implements PurchasedContract.Presenter {

    public PurchasedPresenter(PurchasedContract.View baseView) {
        super(baseView);
    }

    @Override
    public void GetCoursesPurchased(Integer page, Integer pageSize) {
        if (!checkHttp()) return;
        // Only page and pageSize come from the caller, and the third argument is the constant 10
        // in every call.
        Subscription subscription = LearnApiApiWrapper.getInstance()
                .GetCoursesPurchased(page, pageSize, 10)
                .subscribe(new SimpleCommonCallBack<GetCoursesPurchasedResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetCoursesPurchasedFail(e);

                    }

                    @Override
                    public void onCallNext(GetCoursesPurchasedResponse data) {
                        view.GetCoursesPurchasedSuccess(data);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetCoursesPurchasedRecommend() {
        if (!checkHttp()) return;
        Subscription subscription = LearnApiApiWrapper.getInstance()
                .GetCoursesPurchasedRecommend()
                .subscribe(new SimpleCommonCallBack<GetCoursesPurchasedRecommendResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetCoursesPurchasedRecommendFail(e);

                    }

                    @Override
                    public void onCallNext(GetCoursesPurchasedRecommendResponse data) {
                        view.GetCoursesPurchasedRecommendSuccess(data);
                    }
                });
        // Nothing orders this request against GetCoursesPurchased, and each reports only to its
        // own pair of view callbacks.
        mCompositeSubscription.add(subscription);
    }
}
