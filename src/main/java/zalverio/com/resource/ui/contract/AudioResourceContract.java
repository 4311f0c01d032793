/*
 * Declares the paired view and presenter interfaces for an audio list screen. The presenter
 * answers playability questions over MusicInfo lists and forwards play-time updates, and the view
 * shows a limit dialog when nothing can be played.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.hbase.bean.MusicInfo;

import java.util.List;

public interface AudioResourceContract {
    interface View extends BaseView {
        void showLimitDialog();
    }

    interface Presenter extends BasePresenter {
        /**
         * In AudioResourcePresenter the time range, ids and boolArray go unchanged to
         * AudioVideoPlayHelper.
         */
        void updateDuration(int startTime, int endTime, int resource_id, int type, int bookId, boolean[] boolArray);

        boolean getIsAllVisible();

        boolean checkIsHasPlay(List<MusicInfo> list);

        boolean checkNextIsHasPlay(List<MusicInfo> list, int index);

        boolean checkPreviousIsHasPlay(List<MusicInfo> list, int index);

        int hasPlayNum(List<MusicInfo> list);
    }
}
