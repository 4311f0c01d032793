/*
 * Declares the view and presenter pair for courses in progress, plus a hot search keyword lookup.
 * Each presenter request has its own success and failure callback on the view, and only the hot
 * keyword failure carries no exception.
 */
package com.zalverio.mine.mycourse.contract;

import zalverio.com.api.data.response.learn.GetCoursesLearningResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LearningContract {

    interface View extends BaseView {

        void GetCoursesLearningSuccess(GetCoursesLearningResponse data);

        void GetCoursesLearningFail(Exception e);

        void getCourseHotSuccess(SearchCourseHotKeyResponse data);

        void getCourseHotFail();
    }

    interface Presenter extends BasePresenter {

        void GetCoursesLearning(Integer page, Integer pageSize, String keyword);

        void getCourseHotKey();
    }
}
