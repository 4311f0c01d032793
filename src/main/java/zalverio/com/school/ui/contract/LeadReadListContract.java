/*
 * Contract for the lead-read list screen. The presenter fetches the course channels, and the view
 * receives either the channel list or a failure callback with no details.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.course.CourseChannelsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface LeadReadListContract {

    interface View extends BaseView {

        void getCourseChannelsDataSuccess(ArrayList<CourseChannelsResponse> mCourseChannelsResponseList);

        void getCourseChannelsDataFail();
    }

    interface Presenter extends BasePresenter {

        void getCourseChannelsData();
    }


}
