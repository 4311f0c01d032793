/*
 * Pairs view and presenter for an open-courses list: the presenter loads a page of courses, the
 * last lecture and lecture data, and the view gets a next or fail callback for each.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.response.company.GetLectureResponse;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.GetClubsClubIdCoursesResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface OpenCoursesContract {

    interface View extends BaseView {
        /**
         * Gets the ads list and the course page together in one callback.
         */
        void onGetOpenCoursesDataSuccess(List<AdsBean> ads, GetClubsClubIdCoursesResponse data);

        void onGetOpenCoursesDataFail();

        /**
         * Takes an ArrayList rather than a List, so callers must pass that concrete type.
         */
        void onGetLastLectureNext(ArrayList<LiveCourse> data);

        void onGetLastLectureError();

        void onGetLectureNext(GetLectureResponse data);

        void onGetLectureError();
    }


    interface Presenter extends BasePresenter {
        void getOpenCoursesData(int page);

        void getLastLecture();

        void getGetLecture();
    }
}
