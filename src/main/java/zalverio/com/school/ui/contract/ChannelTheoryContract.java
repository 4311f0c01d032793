/*
 * Contract for one channel screen. The presenter loads the channel's theory record and pages of
 * its courses, and answers through these view callbacks. It also picks a video URL and can regroup
 * a course list by stage.
 */
package zalverio.com.school.ui.contract;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.ChannelCourse;
import zalverio.com.api.data.response.school.ChannelTheory;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ChannelTheoryContract {

    interface View extends BaseView {

        void onInitChannelTheorySuccess(ChannelTheory channel);

        void onInitCourseDataSuccess(ChannelCourse channel);

        void oninitMoreCourseDataSuccess(ChannelCourse channel);

        void oninitMoreCourseDataFail();
    }

    interface Presenter extends BasePresenter {

        void initChannelTheory(int channel_id);

        void initCourseData(int channel_id);

        /**
         * page counts from 1; the refresh layout is passed in so the presenter can stop its
         * spinner when no request is made.
         */
        void initMoreCourseData(int channel_id, int page, SwipyRefreshLayout swipyRefreshLayout);

        String getVodVideoUrl(ChannelTheory channel, int netType);

        /**
         * istheory selects between grouping the courses under stage header rows and returning a
         * plain copy of the list.
         */
        List<Course> sortCourseData(List<Course> data, boolean istheory);
    }
}
