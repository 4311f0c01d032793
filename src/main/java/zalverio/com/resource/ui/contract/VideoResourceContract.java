/*
 * Contract for a video resource screen whose presenter works on Resource lists and nested PlaySet
 * lists. It orders that data, picks play URLs either from a play-URL response or by index, finds
 * the next index and the visible count, and reports watch duration; the view adds nothing to
 * BaseView.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.api.data.response.account.VideoPlayUrl;
import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface VideoResourceContract {
    interface View extends BaseView{
        
    }

    interface Presenter extends BasePresenter{
        /**
         * Takes a resource list and a list of PlaySet lists, the same pair that getVodVideoUrl
         * reads.
         */
        void sortRealData(ArrayList<Resource> resources, ArrayList<ArrayList<PlaySet>> playSets);

        String getValidVideoUrl(VideoPlayUrl videoPlayUrl);

        /**
         * Takes the same resource and PlaySet lists plus the current play index and an int
         * definition value, and returns a URL string.
         */
        String getVodVideoUrl(ArrayList<Resource> resources, ArrayList<ArrayList<PlaySet>> playSets, int currentPlayIndex, int definition);

        int getNextIndex(ArrayList<Resource> resources, int currentIndex);

        int getVisibleResourceCount(ArrayList<Resource> resources);

        /**
         * Overload of getValidVideoUrl: one form reads a play-URL response, and this one picks a
         * URL by currentPlayIndex in a resource list.
         */
        String getValidVideoUrl(ArrayList<Resource> resources, int currentPlayIndex);

        /**
         * Identifies the item by book id, section id and index plus resource id and a single
         * duration, unlike the audio contracts, which pass a start and end time.
         */
        void updateDuration(int bookId, int sectionId, int index, int resourceId, int duration, boolean[] boolArray);
    }
}
