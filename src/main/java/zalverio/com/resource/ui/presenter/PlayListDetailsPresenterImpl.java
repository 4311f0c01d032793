/*
 * Drives the playlist details screen: each public method returns early when checkHttp() fails,
 * otherwise shows the loading dialog, sends one BookshelfApiWrapper request and reports success or
 * failure to the view, adding every Subscription to mCompositeSubscription. Editing is a chain of
 * callbacks: eidtPlayList stores its arguments in fields, optionally compresses the cover with
 * Luban and uploads it through updataCover, then editPlayList sends the name and cover, and
 * setPlayListOrder saves the new order before the view hears of success. Moving audio starts one
 * add request per target playlist, counts successes in addCount, and removes the audio from the
 * current playlist only after the last add succeeds.
 */
package zalverio.com.resource.ui.presenter;

import android.text.TextUtils;

import zalverio.com.api.data.param.bookshelf.AddAudioToPlaylistParam;
import zalverio.com.api.data.param.bookshelf.CreateEditPlayListParam;
import zalverio.com.api.data.param.bookshelf.PlayListOrderParam;
import zalverio.com.api.data.param.bookshelf.RemoveAudioParam;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.bookShelfResponse.PlayListCoverResponse;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.resource.ui.contract.PlayListDetailsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.MultipartBody;

import rx.Subscription;

public class PlayListDetailsPresenterImpl extends BaseCommonPresenter<PlayListDetailsContract.View> implements PlayListDetailsContract.Presenter {
    public PlayListDetailsPresenterImpl(PlayListDetailsContract.View view) {
        super(view);
    }

    /**
     * 获取播单中的音频
     *
     * @param playlist_id 播单id
     */
    @Override
    public void getPlayListAudios(String playlist_id) {
        // When checkHttp() fails the method returns before showing the loading dialog, so the view
        // gets neither callback.
        if (!checkHttp()) return;
        view.showLoadingDialog();
        // Both callbacks hide the dialog first, so it closes whether the audio list loads or not;
        // the PlayListBean goes to the view as received.
        Subscription s = BookshelfApiWrapper.getInstance().getPlayListAudios(playlist_id)
                .subscribe(new SimpleCommonCallBack<PlayListBean>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.getPlayListAudiosFail();
                    }

                    @Override
                    public void onCallNext(PlayListBean list) {
                        view.hideLoadingDialog();
                        view.getPlayListAudiosSuccess(list);
                    }
                });
        // Every Subscription created in this class is added to mCompositeSubscription, the same
        // container handed to each SimpleCommonCallBack.
        mCompositeSubscription.add(s);
    }

    /**
     * 删除播单
     *
     * @param playlist_id 播单id
     */
    @Override
    public void deletePlayList(String playlist_id) {
        if (!checkHttp()) return;
        view.showLoadingDialog();
        Subscription s = BookshelfApiWrapper.getInstance().deletePlayList(playlist_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.deletePlayListFail();
                    }

                    @Override
                    public void onCallNext(Void list) {
                        view.hideLoadingDialog();
                        view.deletePlayListSuccess();
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * 清空播单
     *
     * @param playlist_id 播单id
     */
    @Override
    public void emptyPlayList(String playlist_id) {
        if (!checkHttp()) return;
        view.showLoadingDialog();
        Subscription s = BookshelfApiWrapper.getInstance().emptyPlayList(playlist_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.eidtPlayListFail();
                    }

                    @Override
                    public void onCallNext(Void list) {
                        view.hideLoadingDialog();
                        view.emptyPlayListSuccess();
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * 删除音频
     *
     * @param playlist_id 播单id
     * @param list        删除的音频
     */
    @Override
    public void removeAudioFromPlayList(String playlist_id, List<Resource> list) {
        if (!checkHttp()) return;
        RemoveAudioParam removeAudioParam = new RemoveAudioParam();
        // Only resource ids are sent, in the order of list; an empty list still sends a request
        // with no ids.
        ArrayList<Integer> resouce_id_list = new ArrayList<>();
        for (Resource resource : list) {
            resouce_id_list.add(resource.getResource_id());
        }
        removeAudioParam.resource_ids = resouce_id_list;
        view.showLoadingDialog();
        Subscription s = BookshelfApiWrapper.getInstance().removeAudioFromPlayList(playlist_id, removeAudioParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.removeAudioFromPlayListFail();
                    }

                    @Override
                    public void onCallNext(Void list) {
                        view.hideLoadingDialog();
                        view.removeAudioFromPlayListSuccess();
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * State shared by the edit chain: compressImg, editPlayList and setPlayListOrder read these
     * fields instead of parameters, so they hold the values of the most recent eidtPlayList call.
     */
    String playlist_id;
    String name;
    String photo;
    List<Resource> list;

    /**
     * 修改播单
     *
     * @param playlist_id 播单id
     * @param name        播单名称
     * @param photo       播单封面本地地址
     */
    @Override
    public void eidtPlayList(String playlist_id, String name, String photo, List<Resource> list) {
        if (!checkHttp()) return;
        this.playlist_id = playlist_id;
        this.name = name;
        this.photo = photo;
        this.list = list;
        // A null photo skips compression and upload and goes straight to editPlayList with a null
        // cover, so only the name, if any, is sent.
        if (photo == null) {
            editPlayList(null);
        } else {
            // The dialog shown here stays up across compression, upload, edit and reorder; a
            // failure at any step or the final step hides it.
            view.showLoadingDialog();
            compressImg();
        }
    }

    /**
     * 压缩封面
     */
    private void compressImg() {
        // photo is used as a local file path; Luban compresses it asynchronously and reports
        // through the listener below.
        File file = new File(photo);
        Luban.compress(BaseApplication.getInstance(), file)
                .setMaxSize(500)                // limit the final image size
                .putGear(Luban.CUSTOM_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // This local list shadows the field that holds the audio order; it wraps
                        // the single compressed file because updataCover takes a list for the
                        // multipart body.
                        List<File> list = new ArrayList<>();
                        list.add(file);
                        updataCover(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure ends the chain here, so nothing is uploaded,
                        // renamed or reordered.
                        view.eidtPlayListFail();
                        view.hideLoadingDialog();
                    }
                });
    }

    /**
     * 上传修改过的封面
     */
    private void updataCover(List<File> list) {
        // The files become a multipart body for the cover upload, and the uploaded cover's online
        // address comes back in PlayListCoverResponse.cover.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(list);
        Subscription updataPlaylistCoverSubscription = BookshelfApiWrapper.getInstance().updataPlaylistCover(multipartBody)
                .subscribe(new SimpleCommonCallBack<PlayListCoverResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.eidtPlayListFail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(PlayListCoverResponse list) {
                        // Only a non-null cover address lets the chain continue into editPlayList;
                        // a null response or cover ends it as a failure.
                        if (list != null && list.cover != null) {
                            editPlayList(list.cover);
                        } else {
                            view.eidtPlayListFail();
                            view.hideLoadingDialog();
                        }
                    }
                });
        mCompositeSubscription.add(updataPlaylistCoverSubscription);
    }

    //PlayListBean对象
    PlayListBean result = null;

    /**
     * 修改名称与封面
     *
     * @param cover 封面在线地址
     */
    private void editPlayList(String cover) {
        // editPlayList can run after an upload has finished, so a failed check here also has to
        // close the dialog opened by eidtPlayList.
        if (!checkHttp()) {
            view.hideLoadingDialog();
            return;
        }
        CreateEditPlayListParam createEditPlayList = new CreateEditPlayListParam();
        // Newlines are stripped before the name is sent, e.g. "My\nList" becomes "MyList"; a null
        // or empty name leaves playlist_name unset.
        if (!TextUtils.isEmpty(name)) {
            name = name.replace("\n", "");
            createEditPlayList.playlist_name = name;
        }
        if (!TextUtils.isEmpty(cover)) createEditPlayList.playlist_cover = cover;
        // The check reads name after stripping, so a name of just "\n" with no cover becomes empty
        // and skips the edit request, going straight to reordering.
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(cover)) {
            Subscription editPlayListSubscription = BookshelfApiWrapper.getInstance().editPlayList(playlist_id, createEditPlayList)
                    .subscribe(new SimpleCommonCallBack<PlayListBean>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.eidtPlayListFail();
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(PlayListBean list) {
                            // The edited playlist is kept in result for eidtPlayListSuccess;
                            // eidtPlayList does not reset it, so when the edit request is skipped
                            // result still holds whatever an earlier edit stored, or null.
                            result = list;
                            setPlayListOrder();
                        }
                    });
            mCompositeSubscription.add(editPlayListSubscription);
        } else {
            setPlayListOrder();
        }
    }

    //设置排列顺序
    private void setPlayListOrder() {
        // With no audio list there is nothing to reorder, so the edit counts as done and the view
        // receives result with a null list.
        if (list == null || list.size() == 0) {
            view.hideLoadingDialog();
            view.eidtPlayListSuccess(result, null);
            return;
        }
        ArrayList<PlayListOrderParam> playListOrderParams = new ArrayList<>();
        // order_num is the position in list, so audio with ids [7, 3] is sent as (7, 0) and (3,
        // 1).
        for (int i = 0; i < list.size(); i++) {
            Resource resource = list.get(i);
            PlayListOrderParam playListOrderParam = new PlayListOrderParam();
            playListOrderParam.resource_id = resource.getResource_id();
            playListOrderParam.order_num = i;
            playListOrderParams.add(playListOrderParam);
        }
        // Connectivity is checked again here even after editPlayList checked it, and failing at
        // this point reports the whole edit as failed.
        if (!checkHttp()) {
            view.hideLoadingDialog();
            view.eidtPlayListFail();
            return;
        }
        // On the null-photo path no dialog has been shown yet, so this call opens it; on the
        // compression path it is already showing.
        view.showLoadingDialog();
        Subscription setPlayListOrderSubscription = BookshelfApiWrapper.getInstance().setPlayListOrder(playlist_id, playListOrderParams)
                .subscribe(new SimpleCommonCallBack<List<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.eidtPlayListFail();
                    }

                    @Override
                    public void onCallNext(List<Resource> list) {
                        view.hideLoadingDialog();
                        // Success passes both the edited playlist, possibly null, and the
                        // reordered list returned by the server.
                        view.eidtPlayListSuccess(result, list);
                    }
                });
        mCompositeSubscription.add(setPlayListOrderSubscription);
    }

    //移动计数
    int totalAddCount = 0;
    /**
     * addCount counts successful add responses in the current move; moveAudioToPlayList resets it
     * and it is compared against totalAddCount, the number of target playlists.
     */
    int addCount = 0;

    /**
     * Ids of the audio being moved, built once per move and sent to every target playlist and then
     * in the removal from the current one.
     */
    ArrayList<Integer> resouce_id_list;

    /**
     * 移动至
     *
     * @param currentPlaylistId 当前播单id
     * @param list              当前播单中选中的音频
     * @param playLists         所选播单
     */
    @Override
    public void moveAudioToPlayList(String currentPlaylistId, ArrayList<Resource> list, List<PlayListBean> playLists) {
        if (!checkHttp()) return;
        view.showLoadingDialog();
        //所选音频
        resouce_id_list = new ArrayList<>();
        for (Resource resource : list) {
            resouce_id_list.add(resource.getResource_id());
        }
        //所选播单
        totalAddCount = playLists.size();
        addCount = 0;
        for (PlayListBean playListBean : playLists) {
            addAudioToPlayList(currentPlaylistId, playListBean);
        }
    }

    //添加到播单
    private void addAudioToPlayList(String currentPlaylistId, PlayListBean selectPlaylistId) {
        AddAudioToPlaylistParam addAudioToPlaylistParam = new AddAudioToPlaylistParam();
        addAudioToPlaylistParam.resource_ids = resouce_id_list;
        // "" + playlist_id turns the target's id into the String the API call takes.
        Subscription addAudioToPlayListSubscription = BookshelfApiWrapper.getInstance().addAudioToPlayList("" + selectPlaylistId.playlist_id, addAudioToPlaylistParam)
                .subscribe(new SimpleCommonCallBack<ArrayList<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // A failed add does not increment addCount, so the count never reaches
                        // totalAddCount and the audio stays in the current playlist; each failing
                        // target reports moveAudioToPlayListFail on its own.
                        view.hideLoadingDialog();
                        view.moveAudioToPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<Resource> list) {
                        addCount++;
                        if (addCount == totalAddCount) {
                            // This is the private one-argument overload, which reuses
                            // resouce_id_list rather than taking a Resource list.
                            removeAudioFromPlayList(currentPlaylistId);
                        }
                    }
                });
        mCompositeSubscription.add(addAudioToPlayListSubscription);
    }

    //删除原播单中的音频
    private void removeAudioFromPlayList(String currentPlaylistId) {
        // This runs after all adds have succeeded, so a failed check must close the dialog left
        // open by moveAudioToPlayList; no failure callback is sent on this path.
        if (!checkHttp()) {
            view.hideLoadingDialog();
            return;
        }
        RemoveAudioParam removeAudioParam = new RemoveAudioParam();
        removeAudioParam.resource_ids = resouce_id_list;
        view.showLoadingDialog();
        Subscription s = BookshelfApiWrapper.getInstance().removeAudioFromPlayList(currentPlaylistId, removeAudioParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.moveAudioToPlayListFail();
                    }

                    @Override
                    public void onCallNext(Void list) {
                        view.hideLoadingDialog();
                        view.moveAudioToPlayListSuccess();
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * 添加到已有播单
     *
     * @param playlist_id 播单id
     * @param list        选中的音频
     */
    @Override
    public void addAudioToPlayList(String playlist_id, ArrayList<Resource> list) {
        if (!checkHttp()) return;
        view.showLoadingDialog();
        AddAudioToPlaylistParam addAudioToPlaylistParam = new AddAudioToPlaylistParam();
        //所选音频
        ArrayList<Integer> resouce_id_list = new ArrayList<>();
        for (Resource resource : list) {
            resouce_id_list.add(resource.getResource_id());
        }
        addAudioToPlaylistParam.resource_ids = resouce_id_list;
        Subscription addAudioToPlayListSubscription = BookshelfApiWrapper.getInstance().addAudioToPlayList(playlist_id, addAudioToPlaylistParam)
                .subscribe(new SimpleCommonCallBack<ArrayList<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.addPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<Resource> list) {
                        view.hideLoadingDialog();
                        // Success forwards the resources returned by the add request to the view.
                        view.addPlayListSuccess(list);
                    }
                });
        mCompositeSubscription.add(addAudioToPlayListSubscription);
    }
}
