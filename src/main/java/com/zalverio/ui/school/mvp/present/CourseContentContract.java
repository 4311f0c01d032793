/*
 * Pairs a course detail view with a presenter that fetches a course and its sections, sets up
 * auto-turn data from a section list, and returns the mission, if any, that the view should offer
 * once the course is done.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Mission;
import com.base.basesdk.data.response.SECTIONS;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

public interface CourseContentContract {
    interface View extends BaseView {
        void onInitCourseDataSuccessful(Course mCourse);

        void onInitCourseContentsSuccessful(SECTIONS mSECTIONS);
    }

    interface Presenter extends BasePresenter {
        void initCourseData(int course_id);

        void initCourseContentsData(int course_id);

        void initAutoTurnData(List<Section> mListData);

        Mission isShowTaskDialog(Course mCourse);
    }
}
