/*
 * Pairs a channel screen's view callbacks with its presenter requests: the presenter loads the
 * channel theory, the first page of courses and later pages, and the view receives each result
 * through the matching success or failure callback.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.data.response.ChannelCourse;
import com.base.basesdk.data.response.ChannelTheory;
import com.base.basesdk.data.response.Course;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.List;

public interface ChannelTheoryContract {
    interface View extends BaseView {
        void onInitChannelTheorySuccess(ChannelTheory channelTheory);

        void onInitCourseDataSuccess(ChannelCourse channelCourse);

        void oninitMoreCourseDataSuccess(ChannelCourse channelCourse);

        void oninitMoreCourseDataFail();
    }

    interface Presenter extends BasePresenter {
        void initChannelTheory(int channel_id);

        void initCourseData(int channel_id);

        /**
         * srl is passed in so the presenter can stop the refresh indicator itself when it sends no
         * request.
         */
        void initMoreCourseData(int channel_id, int mCurrentPage, SwipyRefreshLayout srl);

        String getVodVideoUrl(ChannelTheory mChannelTheory, int definition);

        List<Course> sortCourseData(List<Course> mRealData, boolean shouldSort);
    }
}
