/*
 * Declares the view and presenter pair for the video resource screen. The view adds nothing to
 * BaseView. The presenter gathers playback helpers: picking a play URL by quality, stepping to the
 * next visible resource, counting visible ones and reporting watch duration.
 */
package com.zalverio.ui.resource.video;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.VideoPlayUrl;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.ArrayList;

public class VideoResourceContract {

    interface View extends BaseView {

    }

    /**
     * Each method takes the caller's lists and selected index as arguments, so the presenter keeps
     * no playlist state of its own.
     */
    interface Presenter extends BasePresenter {
        void updateDuration(int mCurrentCourseId, int mCurrentSectionId, int pos, int resource_id, int duration, boolean[] finishStatusListData);

        String getValidVideoUrl(ArrayList<Resource> mListData, int mSelectedIndex);

        String getValidVideoUrl(VideoPlayUrl info);

        int getNextIndex(ArrayList<Resource> mListData, int mSelectedIndex);

        int getVisibleResourceCount(ArrayList<Resource> mListData);

        String getVodVideoUrl(ArrayList<Resource> mListData, ArrayList<ArrayList<PlaySet>> mRealData, int mSelectedIndex, int definition);

        void sortRealData(ArrayList<Resource> mListData, ArrayList<ArrayList<PlaySet>> mRealData);
    }
}
