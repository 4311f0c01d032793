/*
 * Contract for a course report screen: the presenter fetches the report for a course id and hands
 * it to the view.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.school.CourseReport;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CourseReportContract {

    interface View extends BaseView {
        void onGetCourseReportSuccessful(CourseReport data);
    }

    interface Presenter extends BasePresenter {
        void getCourseReport(int course_id);
    }
}
