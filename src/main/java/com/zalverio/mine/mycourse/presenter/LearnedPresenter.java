/*
 * Fetches the learned-course list through the shared learn API wrapper and forwards the response
 * or the error to the bound view. The callback is built with the composite subscription inherited
 * from the base presenter, and the resulting subscription is added to that same composite.
 */
package com.zalverio.mine.mycourse.presenter;

import com.zalverio.mine.mycourse.contract.LearnedContract;

import zalverio.com.api.data.response.learn.GetCoursesLearnedResponse;
import zalverio.com.api.service.LearnApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class LearnedPresenter extends BaseCommonPresenter<LearnedContract.View> implements LearnedContract.Presenter {

    public LearnedPresenter(LearnedContract.View baseView) {
        super(baseView);
    }

    @Override
    public void GetCoursesLearned(Integer page, Integer pageSize, String keyword) {
        // When checkHttp returns false the request is skipped and the view receives neither
        // callback.
        if (!checkHttp()) return;
        // Page, pageSize and keyword come from the caller, while the third argument is the
        // constant 10 on every call.
        Subscription subscription = LearnApiApiWrapper.getInstance()
                .GetCoursesLearned(page, pageSize, 10, keyword)
                .subscribe(new SimpleCommonCallBack<GetCoursesLearnedResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetCoursesLearnedFail(e);
                    }

                    @Override
                    public void onCallNext(GetCoursesLearnedResponse getCoursesLearnedResponse) {
                        view.GetCoursesLearnedSuccess(getCoursesLearnedResponse);
                    }
                });
        // Adding the subscription to the composite lets it be unsubscribed together with the
        // presenter's other requests.
        mCompositeSubscription.add(subscription);
    }
}
