/*
 * Requests one page of withdrawal records and hands the response or the error to the view. Each
 * request's subscription is stored in mCompositeSubscription, so it can be cancelled together with
 * the presenter's other requests.
 */
package com.zalverio.mine.wallet.presenter;

import com.zalverio.mine.wallet.contract.PresentedDetailContract;

import zalverio.com.api.data.response.teacher.GetPresentedResponse;
import zalverio.com.api.service.TeacherApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class PresentedDetailPresenter extends BaseCommonPresenter<PresentedDetailContract.View> implements PresentedDetailContract.Presenter {
    public PresentedDetailPresenter(PresentedDetailContract.View views) {
        super(views);
    }

    @Override
    public void GetPresented(Integer page) {
        // When checkHttp fails, the method returns without calling either view callback.
        if (!checkHttp()) return;
        // The page size is fixed at 10, and the callback also receives mCompositeSubscription.
        Subscription subscription = TeacherApiApiWrapper.getInstance().
                GetPresented(page, 10).
                subscribe(new SimpleCommonCallBack<GetPresentedResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetPresentedFail(e);
                    }

                    @Override
                    public void onCallNext(GetPresentedResponse response) {
                        view.GetPresentedSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
