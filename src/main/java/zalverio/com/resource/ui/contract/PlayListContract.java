/*
 * Contract for loading the user's playlists: the presenter fetches the list and reports it to the
 * view as an ArrayList of PlayListBean, or reports a failure.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface PlayListContract {
    interface View extends BaseView {
        //获取歌单列表成功
        void getPlayListSuccess(ArrayList<PlayListBean> list);

        //获取歌单列表失败
        void getPlayListFail();
    }

    interface Presenter extends BasePresenter{
        void getPlayList();
    }
}
