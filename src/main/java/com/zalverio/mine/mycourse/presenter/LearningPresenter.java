/*
 * Runs two independent requests for the in-progress course view: a paged, keyword-filtered list of
 * courses being learned via the learn API wrapper, and hot search keywords via the search API
 * wrapper. Both return early when checkHttp is false, and each subscription joins the inherited
 * composite so it can be unsubscribed with the others. Only the course request hides the loading
 * dialog, doing so on both success and failure. The hot keyword request leaves the dialog alone
 * and drops the exception on failure.
 */
package com.zalverio.mine.mycourse.presenter;

import com.zalverio.mine.mycourse.contract.LearningContract;

import zalverio.com.api.data.response.learn.GetCoursesLearningResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.api.service.LearnApiApiWrapper;
import zalverio.com.api.service.SearchApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class LearningPresenter extends BaseCommonPresenter<LearningContract.View> implements LearningContract.Presenter {

    public LearningPresenter(LearningContract.View baseView) {
        super(baseView);
    }

    @Override
    public void GetCoursesLearning(Integer page, Integer pageSize, String keyword) {
        if (!checkHttp()) return;
        Subscription subscription = LearnApiApiWrapper.getInstance()
                .GetCoursesLearning(page, pageSize, 10, keyword)
                .subscribe(new SimpleCommonCallBack<GetCoursesLearningResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // The dialog is hidden in both outcomes before the view callback runs, so
                        // the fail and success handlers each start with it dismissed.
                        view.hideLoadingDialog();
                        view.GetCoursesLearningFail(e);
                    }

                    @Override
                    public void onCallNext(GetCoursesLearningResponse getCoursesLearningResponse) {
                        view.hideLoadingDialog();
                        view.GetCoursesLearningSuccess(getCoursesLearningResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getCourseHotKey() {
        if (!checkHttp())
            return;
        Subscription subscription = SearchApiApiWrapper.getInstance()
                .getCourseHotkey()
                .subscribe(new SimpleCommonCallBack<SearchCourseHotKeyResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // The exception is not passed on, matching the no-argument failure
                        // callback declared in the contract.
                        view.getCourseHotFail();
                    }

                    @Override
                    public void onCallNext(SearchCourseHotKeyResponse searchCourseHotKeyResponse) {
                        view.getCourseHotSuccess(searchCourseHotKeyResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
