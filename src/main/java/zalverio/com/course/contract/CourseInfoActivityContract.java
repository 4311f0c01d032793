/*
 * Pairs view and presenter for a course info screen: the presenter loads a course and subscribes
 * or unsubscribes, and the view gets a next or error callback for each.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * CourseInfoActivityContract
 */

public interface CourseInfoActivityContract {

    interface View extends BaseView {

        void onGetInfoNext(GetCoursesCourseIdResponse bean);

        void onGetInfoError();

        void onDeleteError();

        void onDeleteNext();

        void onPutError();

        void onPutNext();
    }


    interface Presenter extends BasePresenter {

        void GetCoursesCourseId(String id);

        /**
         * courseId is an Integer here, while GetCoursesCourseId takes a String id.
         */
        void DeleteSubscribeCourse(Integer courseId);

        void PutSubscribeCourse(Integer courseId);
    }
}
