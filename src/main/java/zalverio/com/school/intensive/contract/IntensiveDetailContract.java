/*
 * Declares the view and presenter roles for a course detail screen, covering both loading the
 * course and checking whether the user already has an order for it.
 */
package zalverio.com.school.intensive.contract;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 急速课程详情
 *
 */

public interface IntensiveDetailContract {

    interface View extends BaseView {

        void onGetCoursesError();

        void onGetCoursesNext(IntensiveCourse data);

        void onGetCoursesOrderError();

        /**
         * statues is false for an unpaid order and true once the order is paid, and order_id is
         * the non-zero order found for the course.
         */
        void onOrderPay(boolean statues, long order_id);

        void onGetCoursesOrderSuccess();

        void onShowOrderPop();
    }

    interface Presenter extends BasePresenter {

        void getHasOrder(int course_id);

        void getIntensiveCourseDetail(int id);
    }
}
