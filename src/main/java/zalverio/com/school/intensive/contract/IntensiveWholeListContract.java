/*
 * Declares the view and presenter roles for the full list of courses, paged by offset, with the
 * view getting either a page or an error.
 */
package zalverio.com.school.intensive.contract;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 急速课程列表
 *
 */

public interface IntensiveWholeListContract {

    interface View extends BaseView {

        void onGetDataError();

        void onGetDataNext(BasePageResponse<IntensiveCourse> data);
    }

    interface Presenter extends BasePresenter {

        void getIntensiveCourseList(int offset);
    }
}
