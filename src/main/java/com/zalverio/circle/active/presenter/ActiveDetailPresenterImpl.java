/*
 * Drives the activity detail screen by sending each presenter call as a request through
 * ActivityApiApiWrapper and forwarding the result to the matching view callback. Every
 * subscription is added to mCompositeSubscription, which is also handed to each callback. Only the
 * detail request checks connectivity first and shows a loading dialog, hiding it on either
 * outcome; the apply and contents requests do neither.
 */
package com.zalverio.circle.active.presenter;

import com.zalverio.circle.active.contract.ActiveDetailContract;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetActivitiesActivityIdContentsResponse;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class ActiveDetailPresenterImpl extends BaseCommonPresenter<ActiveDetailContract.View> implements ActiveDetailContract.Presenter {
    public ActiveDetailPresenterImpl(ActiveDetailContract.View view) {
        super(view);
    }

    /**
     * 获取活动信息
     */
    @Override
    public void GetActivitiesActivityId(String id) {
        // Without a connection the view is told of failure at once, before any dialog is shown, so
        // there is nothing to hide.
        if (!checkHttp()) {
            this.view.GetActivitiesActivityId_Fail();
            return;
        }
        // Both callbacks below hide this dialog before notifying the view, so it is dismissed on
        // success and on error alike.
        view.showLoadingDialog();
        Subscription getActivitiesActivityIdSubscription = ActivityApiApiWrapper.getInstance().GetActivitiesActivityId(id).subscribe(new SimpleCommonCallBack<ActivitiesActivityResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                ActiveDetailPresenterImpl.this.view.GetActivitiesActivityId_Fail();
            }

            @Override
            public void onCallNext(ActivitiesActivityResponse activitiesActivityResponse) {
                view.hideLoadingDialog();
                ActiveDetailPresenterImpl.this.view.GetActivitiesActivityId_Success(activitiesActivityResponse);
            }
        });
        // Tracking the subscription in mCompositeSubscription lets it be unsubscribed together
        // with the presenter's other requests.
        mCompositeSubscription.add(getActivitiesActivityIdSubscription);
    }

    /**
     * 申请活动
     */
    @Override
    public void PubActivitiesActivityIdApplications(String activityId) {
        // Unlike the detail request, this skips checkHttp and the loading dialog; the response has
        // no body, so success carries no data to the view.
        Subscription pubActivitiesActivityIdApplicationsSubscription = ActivityApiApiWrapper.getInstance().PubActivitiesActivityIdApplications(activityId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.PubActivitiesActivityIdApplications_Fail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.PubActivitiesActivityIdApplications_Success();
                    }
                });
        mCompositeSubscription.add(pubActivitiesActivityIdApplicationsSubscription);
    }

    @Override
    public void GetActivitiesActivityIdContents(String id, Integer page) {

        // Page size is fixed at 10, and the page number goes to the wrapper unchanged.
        Subscription getActivitiesActivityIdContents = ActivityApiApiWrapper.getInstance().GetActivitiesActivityIdContents(id, page, 10)
                .subscribe(new SimpleCommonCallBack<GetActivitiesActivityIdContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        ActiveDetailPresenterImpl.this.view.GetActivitiesActivityIdContents_Fail();
                    }

                    @Override
                    public void onCallNext(GetActivitiesActivityIdContentsResponse getActivitiesActivityIdContentsResponse) {
                        ActiveDetailPresenterImpl.this.view.GetActivitiesActivityIdContents_Success(getActivitiesActivityIdContentsResponse);
                    }
                });
        mCompositeSubscription.add(getActivitiesActivityIdContents);
    }
}
