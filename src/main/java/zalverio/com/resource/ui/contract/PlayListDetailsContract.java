/*
 * Contract for a single playlist's detail screen, covering loading, emptying, editing, deleting,
 * adding, removing and moving its audio. Each view result comes as a success and failure pair, and
 * each presenter operation except the move takes the playlist id as a String.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface PlayListDetailsContract {
    interface View extends BaseView {

        //获取音频列表成功
        void getPlayListAudiosSuccess(PlayListBean list);

        //获取音频列表失败
        void getPlayListAudiosFail();

        //清空歌单内容成功
        void emptyPlayListSuccess();

        //清空歌单内容失败
        void emptyPlayListFail();

        //编辑歌单成功
        void eidtPlayListSuccess(PlayListBean list, List<Resource> resourceList);

        //编辑歌单失败
        void eidtPlayListFail();

        //删除歌单成功
        void deletePlayListSuccess();

        //删除歌单失败
        void deletePlayListFail();

        //添加音频到歌单成功
        void addPlayListSuccess(ArrayList<Resource> resourceList);

        //添加音频到歌单失败
        void addPlayListFail();

        //移除歌单音频成功
        void removeAudioFromPlayListSuccess();

        //移除歌单音频失败
        void removeAudioFromPlayListFail();

        //移动音频到歌单
        void moveAudioToPlayListSuccess();

        void moveAudioToPlayListFail();

    }

    interface Presenter extends BasePresenter{
        //在歌单详情页面显示音频列表
        void getPlayListAudios(String playListID);

        //清空歌单音频
        void emptyPlayList(String playListID);

        //添加音频到歌单
        void addAudioToPlayList(String playListID, ArrayList<Resource> list);

        //移除歌单音频
        void removeAudioFromPlayList(String playListID, List<Resource> list);


        //编辑歌单
        void eidtPlayList(String playListID, String playListName, String cover, List<Resource> resourceList);

        //删除歌单
        void deletePlayList(String playListID);

        /**
         * Unlike the AudioResourceContract2 move, this one takes Resource entries plus a separate
         * source playlist id string ahead of the target playlists.
         */
        void moveAudioToPlayList(String sourcePlay, ArrayList<Resource> musicInfos, List<PlayListBean> playListBeans);
    }
}
