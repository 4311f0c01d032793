/*
 * Extends the audio contract with playlist moves: the presenter copies selected MusicInfo tracks
 * into chosen playlists and checks visibility on server Resource lists, and the view gets a
 * success or failure callback for the move.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.hbase.bean.MusicInfo;

import java.util.List;

public interface AudioResourceContract2 {
    interface View extends BaseView {
        void showLimitDialog();

        //移动音频到歌单
        void moveAudioToPlayListSuccess();

        void moveAudioToPlayListFail();
    }

    interface Presenter extends BasePresenter {
        void updateDuration(int startTime, int endTime, int resource_id, int type, int bookId, boolean[] boolArray);

        boolean getIsAllVisible();

        boolean checkIsHasPlay(List<MusicInfo> list);

        boolean checkNextIsHasPlay(List<MusicInfo> list, int index);

        boolean checkPreviousIsHasPlay(List<MusicInfo> list, int index);

        int hasPlayNum(List<MusicInfo> list);

        /**
         * 获取第一个可以播放的音频的索引
         */
        int getFirstIsVisibleSong(List<MusicInfo> list);

        /**
         * Each track goes to each target playlist; AudioResourcePresenter2 reports success only
         * after every playlist request has answered.
         */
        void moveAudioToPlayList(List<MusicInfo> musicInfos, List<PlayListBean> playListBeans);

        /**
         * Takes the server Resource type rather than MusicInfo; AudioResourcePresenter2 returns
         * true when no resource in the list has visibility 1.
         */
        boolean checkResourceListIsHasPlay(List<Resource> resourceList);
    }
}
