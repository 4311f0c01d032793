/*
 * Declares the view and presenter roles for a course's section catalogue. The presenter requests
 * one page of sections for a course id from an offset, and the view receives either that page or
 * an error callback.
 */
package zalverio.com.school.intensive.contract;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 急速课程目录
 *
 */

public interface IntensiveCourseListContract {

    interface View extends BaseView {

        void onGetDataError();

        void onGetDataNext(BasePageResponse<IntensiveCourseSection> lastCourses);
    }

    interface Presenter extends BasePresenter {

        void getIntensiveCourseList(int id, int offset);
    }
}
