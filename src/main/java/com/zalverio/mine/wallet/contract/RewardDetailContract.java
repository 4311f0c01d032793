/*
 * Pairs the reward-detail view's callbacks with a presenter that loads reward pages and keeps the
 * course list in a cache.
 */
package com.zalverio.mine.wallet.contract;

import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.api.data.response.teacher.GetRewardResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface RewardDetailContract {

    interface View extends BaseView {
        void GetRewardSuccess(GetRewardResponse response);

        void GetRewardFail(Exception e);

    }

    interface Presenter extends BasePresenter {
        /**
         * Besides the page, the request is narrowed by type and course_id.
         */
        void GetReward(Integer page, Integer type, Integer course_id);
        void GetCourses();
        /**
         * Returns the course list from the cache without making a request.
         */
        List<GetCoursesResponse> getSortCacheData();
    }
}
