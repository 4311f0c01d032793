/*
 * Defines a view and presenter pair: the presenter loads course data, new baby data and baby
 * changes, while the view switches layout by an int type and receives the baby list and course
 * map.
 */
package com.zalverio.ui.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface SchoolContract {
    interface View extends BaseView {
        void showLayout(int viewType);

        void onGetBabyDataSuccessful(List<Baby> list, int currentBabyPos);

        void onGetCourseMapSuccessful(CourseMap response);
    }

    interface Presenter extends BasePresenter {
        void modifyBabyInfo(int babyId);

        void initCourseData();

        void initNewBabyData();
    }
}
