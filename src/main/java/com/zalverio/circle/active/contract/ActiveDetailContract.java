/*
 * Declares the two sides of the activity detail screen: the presenter takes an activity id and
 * starts one of three requests (the activity itself, an application to join it, a page of its
 * contents), and the view hears each outcome through a matching success or fail callback.
 */
package com.zalverio.circle.active.contract;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetActivitiesActivityIdContentsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ActiveDetailContract {

    public interface View extends BaseView {
        void GetActivitiesActivityId_Success(ActivitiesActivityResponse activitiesActivityResponse);

        void GetActivitiesActivityId_Fail();

        void PubActivitiesActivityIdApplications_Success();

        void PubActivitiesActivityIdApplications_Fail();

        void GetActivitiesActivityIdContents_Success(GetActivitiesActivityIdContentsResponse getActivitiesActivityIdContentsResponse);

        void GetActivitiesActivityIdContents_Fail();
    }

    public interface Presenter extends BasePresenter {
        void GetActivitiesActivityId(String activityId);

        void PubActivitiesActivityIdApplications(String activityId);

        /**
         * The page is passed through to the request as given; the implementation fixes the page
         * size at 10.
         */
        void GetActivitiesActivityIdContents(String activityId, Integer page);
    }
}
