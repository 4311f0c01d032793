/*
 * Contract for the school screen. The presenter loads course data, sets cached data, and loads or
 * changes baby data. The view switches layouts and receives baby lists and the course map.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface SchoolContract {

    interface View extends BaseView {
        void showLayout(int layoutType);

        void onGetBabyDataSuccessful(List<Baby> info, int mPosition);

        void onGetCourseMapSuccessful(CourseMap info);
    }

    interface Presenter extends BasePresenter {

        void initCourseData();

        void setCacheData();

        void initNewBabyData();


        void modifyBabyInfo(int currentBabyId);
    }
}
