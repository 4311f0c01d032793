/*
 * Drives the audio tab of a book detail page through BookshelfApiWrapper. It loads a book's audio
 * resources, loads the user's playlists, copies selected resources into several playlists and adds
 * the book to the shelf. Copying sends one request per playlist and uses the shared fields
 * resourceIdList, totalAddCount and addCount to report success only after every request of the
 * batch has succeeded. Adding to the shelf also posts a ScanAddBookEvent on the default EventBus.
 * Every public method returns early when checkHttp() is false.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookDetailAudioContract;

import zalverio.com.api.data.param.bookshelf.AddAudioToPlaylistParam;
import zalverio.com.api.data.param.bookshelf.AddBookParam;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.zxing.mvp.ScanAddBookEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * description:实体页音频的Presenter
 */

public class BookDetailAudioPresenterImpl extends BaseCommonPresenter<BookDetailAudioContract.View> implements BookDetailAudioContract.Presenter {

    /**
     * Holds the resource ids of the batch being copied. It is rebuilt at the start of every
     * moveAudioToPlayList call and shared by every request of that batch.
     */
    ArrayList<Integer> resourceIdList;
    /**
     * Holds the number of playlist requests in the current batch, set to the size of the chosen
     * playlist list.
     */
    int totalAddCount = 0;
    /**
     * Counts the successful playlist requests in the current batch and is compared with
     * totalAddCount to decide when to report success.
     */
    int addCount = 0;

    public BookDetailAudioPresenterImpl(BookDetailAudioContract.View view) {
        super(view);
    }

    @Override
    public void getAudiosByBookIsbn(int isbn) {
        if (!checkHttp()) {
            return;
        }
        // Sends the book's isbn as an int and passes the resulting resource list straight to the
        // view.
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .getAudiosByBookIsbn(isbn)
                .subscribe(new SimpleCommonCallBack<List<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.onGetAudiosFail();
                    }

                    @Override
                    public void onCallNext(List<Resource> resourceList) {
                        view.onGetAudiosSuccess(resourceList);
                        view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void getPlayList() {
        if (!checkHttp()) {
            return;
        }

        // Loads the user's playlists and passes the ArrayList to the view as received.
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .getPlayList()
                .subscribe(new SimpleCommonCallBack<ArrayList<PlayListBean>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.getPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<PlayListBean> array) {
                        view.getPlayListSuccess(array);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 步骤：
     * 1. 提取resource列表后，取出每个resource的id
     * 2. 遍历播放列表
     * 3. 将resourceID列表添加至播放列表
     */
    @Override
    public void moveAudioToPlayList(List<Resource> resources, List<PlayListBean> addPlayListBeans) {
        if (!checkHttp()) {
            return;
        }
        // Both counters and the id list start fresh for each batch, before any request is sent.
        totalAddCount = 0;
        addCount = 0;
        resourceIdList = new ArrayList<>();
        view.showLoadingDialog();
        // Only resource ids are sent, so each Resource contributes just getResource_id() to the
        // shared list.
        for (Resource resource : resources) {
            resourceIdList.add(resource.getResource_id());
        }
        // With no chosen playlists, totalAddCount stays 0 and the loop below sends nothing, so
        // neither moveAudioToPlayListSuccess nor moveAudioToPlayListFail is called.
        totalAddCount = addPlayListBeans.size();
        // Each playlist gets its own request carrying the same resource ids.
        for (PlayListBean playListBean : addPlayListBeans) {
            addAudioToPlayList(playListBean);
        }
    }

    private void addAudioToPlayList(final PlayListBean playListBean){
        AddAudioToPlaylistParam param = new AddAudioToPlaylistParam();
        // Every request in the batch shares the same resourceIdList instance set in
        // moveAudioToPlayList, and the playlist id is turned into a String path value by
        // concatenation.
        param.resource_ids = resourceIdList;
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .addAudioToPlayList("" + playListBean.playlist_id, param)
                .subscribe(new SimpleCommonCallBack<ArrayList<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        // Each failed request reports moveAudioToPlayListFail on its own. Because
                        // addCount is not increased, it can no longer reach totalAddCount for this
                        // batch, so success is not reported.
                        view.hideLoadingDialog();
                        view.moveAudioToPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<Resource> array) {
                        view.hideLoadingDialog();
                        // With 3 playlists, totalAddCount is 3. The first two successes raise
                        // addCount to 1 and 2, and only the third makes it equal 3, which fires
                        // moveAudioToPlayListSuccess once.
                        addCount ++;
                        if (addCount == totalAddCount) {
                            view.moveAudioToPlayListSuccess();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 将当前书籍添加到书架
     */
    @Override
    public void addToBookShelf(int id, final int stage) {
        if (!checkHttp()) {
            return;
        }

        view.showLoadingDialog();

        // AddBookParam takes a list, so the single id is wrapped in a one-element goods_ids list.
        // stage is final so the anonymous callback can pass it back unchanged.
        AddBookParam param = new AddBookParam();

        ArrayList<Integer> list = new ArrayList<>();

        list.add(id);

        param.goods_ids = list;

        Subscription subscription = BookshelfApiWrapper.getInstance()
                .addToBookShelf(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        // On error only the dialog is closed, because the contract gives the view
                        // no failure callback for this request.
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void result) {
                        view.hideLoadingDialog();
                        // The ScanAddBookEvent is posted on the default EventBus before the view
                        // is told through onAddBookShelfSuccess.
                        EventBus.getDefault().post(new ScanAddBookEvent());
                        view.onAddBookShelfSuccess(stage);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
