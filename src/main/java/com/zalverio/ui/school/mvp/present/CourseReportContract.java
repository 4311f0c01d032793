/*
 * Pairs a course report view with a presenter that fetches one report by course id and hands it to
 * onGetCourseReportSuccessful.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.data.response.CourseReport;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface CourseReportContract {
    interface View extends BaseView {
        void onGetCourseReportSuccessful(CourseReport mCourseReport);
    }

    interface Presenter extends BasePresenter {
        void getCourseReport(int course_id);
    }
}
