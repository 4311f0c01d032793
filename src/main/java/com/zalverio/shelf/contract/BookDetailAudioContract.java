/*
 * Describes the audio part of a book detail screen: fetching a book's audio resources, listing
 * playlists, copying chosen audios into chosen playlists and adding the book to the shelf. Each of
 * these is reported back through a view callback.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface BookDetailAudioContract {

    interface View extends BaseView {

        void onGetAudiosSuccess(List<Resource> resourceList);

        void onGetAudiosFail();

        /**
         * 获取我的收藏列表结果回调
         *
         * @param array 结果列表
         */
        void getPlayListSuccess(ArrayList<PlayListBean> array);

        void getPlayListFail();

        /**
         * 将音频文件移动到收藏列表回调
         */
        void moveAudioToPlayListSuccess();

        void moveAudioToPlayListFail();

        /**
         * The stage given to addToBookShelf comes back here unchanged.
         */
        void onAddBookShelfSuccess(int stage);
    }

    interface Presenter extends BasePresenter {

        void getAudiosByBookIsbn(int isbn);

        void getPlayList();

        /**
         * Both lists may hold several items. The implementation sends one request per playlist,
         * and each request carries every resource id.
         */
        void moveAudioToPlayList(List<Resource> resources, List<PlayListBean>  addPlayList);

        void addToBookShelf(int id, int stage);
    }
}
