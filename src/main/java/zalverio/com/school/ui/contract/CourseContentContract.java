/*
 * Contract for a course screen. The presenter fetches the course and its section list, gives the
 * sections to auto-turn, and decides whether a pending mission should be offered.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.Mission;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface CourseContentContract {

    interface View extends BaseView {

        void onInitCourseDataSuccessful(Course course);

        void onInitCourseContentsSuccessful(SECTIONS sections);
    }

    interface Presenter extends BasePresenter {
        void initCourseData(final int course_id);

        void initCourseContentsData(final int course_id);

        void initAutoTurnData(List<Section> data);

        /**
         * Returns a mission to show, or null when none should be shown.
         */
        Mission isShowTaskDialog(Course course);
    }
}
