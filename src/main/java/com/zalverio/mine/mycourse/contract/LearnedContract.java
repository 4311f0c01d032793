/*
 * Pairs the view callbacks with the presenter request for learned courses. A request with page,
 * page size and keyword reports back through the success callback with the response, or through
 * the failure callback with the exception.
 */
package com.zalverio.mine.mycourse.contract;

import zalverio.com.api.data.response.learn.GetCoursesLearnedResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LearnedContract {

    interface View extends BaseView {
        void GetCoursesLearnedSuccess(GetCoursesLearnedResponse data);

        void GetCoursesLearnedFail(Exception e);
    }

    interface Presenter extends BasePresenter {
        void GetCoursesLearned(Integer page, Integer pageSize, String keyword);
    }
}
