/*
 * Declares the view and presenter pair for purchased courses and a recommendation list. The
 * purchased request is paged while the recommendation request takes no arguments, and each reports
 * through its own success or failure callback, both failures carrying the exception.
 */
package com.zalverio.mine.mycourse.contract;

import zalverio.com.api.data.response.learn.GetCoursesPurchasedRecommendResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface PurchasedContract {

    interface View extends BaseView {
        void GetCoursesPurchasedSuccess(GetCoursesPurchasedResponse response);

        void GetCoursesPurchasedFail(Exception e);

        void GetCoursesPurchasedRecommendSuccess(GetCoursesPurchasedRecommendResponse response);

        void GetCoursesPurchasedRecommendFail(Exception e);
    }

    interface Presenter extends BasePresenter {
        void GetCoursesPurchased(Integer page, Integer pageSize);

        void GetCoursesPurchasedRecommend();
    }
}
