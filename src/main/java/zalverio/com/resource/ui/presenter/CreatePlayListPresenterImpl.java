/*
 * Presenter that creates a playlist in up to three chained steps: optionally compress a local
 * cover image with Luban and upload it, then create the playlist with the name and returned cover,
 * then add the chosen resources to the new playlist. Each step starts the next from its success
 * callback. An error in any request or in compression reports addPlayListFail and hides the
 * loading dialog. addPlayList keeps the name and resource list in fields so the later callbacks
 * can read them.
 */
package zalverio.com.resource.ui.presenter;

import android.text.TextUtils;

import zalverio.com.api.data.param.bookshelf.AddAudioToPlaylistParam;
import zalverio.com.api.data.param.bookshelf.CreateEditPlayListParam;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.bookShelfResponse.PlayListCoverResponse;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.resource.ui.contract.CreatePlayListContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.MultipartBody;

import rx.Subscription;

public class CreatePlayListPresenterImpl extends BaseCommonPresenter<CreatePlayListContract.View> implements CreatePlayListContract.Presenter {
    /**
     * Saved by addPlayList so the upload callback can pass it on to createPlayList.
     */
    String name;
    /**
     * Saved by addPlayList; createPlayList's callback reads it to decide whether an add step
     * follows, and addAudioToPlayList turns it into ids.
     */
    List<Resource> resourceList;

    public CreatePlayListPresenterImpl(CreatePlayListContract.View iView) {
        super(iView);
    }

    @Override
    public void addPlayList(String name, String localImgPath, List<Resource> resourceList) {
        if (!checkHttp()) {
            return;
        }
        // Fields are set before any asynchronous work starts, because the compress and upload
        // callbacks read them later.
        this.resourceList = resourceList;
        this.name = name;
        view.showLoadingDialog();

        // Without an image path the compress and upload steps are skipped and the playlist is
        // created with no cover.
        if (TextUtils.isEmpty(localImgPath)) {
            createPlayList(name, null);
        } else {
            File originFile = new File(localImgPath);
            // Compression runs with the application context, a size cap of 500 and the custom
            // gear; only its success goes on to the upload.
            Luban.compress(BaseApplication.getInstance(), originFile)
                    .setMaxSize(500)
                    .putGear(Luban.CUSTOM_GEAR)
                    .launch(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            List<File> fileList = new ArrayList<>();
                            fileList.add(file);
                            // The multipart builder takes a list, so the one compressed file is
                            // wrapped in a single-element list.
                            updataCover(fileList);
                        }


                        @Override
                        public void onError(Throwable e) {
                            view.addPlayListFail();
                            view.hideLoadingDialog();
                        }
                    });
        }
    }

    private void updataCover(List<File> fileList) {
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(fileList);
        Subscription subscription = BookshelfApiWrapper.getInstance().updataPlaylistCover(multipartBody)
                .subscribe(new SimpleCommonCallBack<PlayListCoverResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.addPlayListFail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(PlayListCoverResponse response) {
                        // A null response or missing cover ends the chain as a failure instead of
                        // creating a playlist without the uploaded image.
                        if (response != null && response.cover != null) {
                            createPlayList(name, response.cover);
                        } else {
                            view.addPlayListFail();
                            view.hideLoadingDialog();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void createPlayList(String name, String playlist_cover) {
        // The check is repeated because this step can run later from the upload callback; here a
        // failed check only hides the dialog, with no fail callback.
        if (!checkHttp()) {
            view.hideLoadingDialog();
            return;
        }
        CreateEditPlayListParam param = new CreateEditPlayListParam();
        if (!TextUtils.isEmpty(name)) {
            // Newlines are stripped from the name, so "My\nList" becomes "MyList"; an empty or
            // null name leaves playlist_name unset.
            name = name.replace("\n", "");
            param.playlist_name = name;
        }
        // A null or empty cover leaves playlist_cover unset, which is the no-image path from
        // addPlayList.
        if (!TextUtils.isEmpty(playlist_cover)) {
            param.playlist_cover = playlist_cover;
        }

        Subscription subscription = BookshelfApiWrapper.getInstance().createPlayList(param)
                .subscribe(new SimpleCommonCallBack<PlayListBean>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.addPlayListFail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(PlayListBean response) {
                        // With no resources the create response alone counts as success; otherwise
                        // the returned PlayListBean supplies the id for the add step.
                        if (resourceList == null || resourceList.size() == 0) {
                            view.addPlayListSuccess();
                        } else {
                            addAudioToPlayList(response);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void addAudioToPlayList(PlayListBean p) {
        if (!checkHttp()) {
            view.hideLoadingDialog();
            return;
        }
        AddAudioToPlaylistParam param = new AddAudioToPlaylistParam();
        ArrayList<Integer> list = new ArrayList<>();
        // Reads the field set in addPlayList, which is non-empty here because createPlayList calls
        // this only when the list has entries.
        for (Resource resource : resourceList) {
            list.add(resource.getResource_id());
        }
        param.resource_ids = list;

        Subscription subscription = BookshelfApiWrapper.getInstance().addAudioToPlayList(p.playlist_id + "", param)
                .subscribe(new SimpleCommonCallBack<ArrayList<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.addPlayListFail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(ArrayList<Resource> response) {
                        // The returned resource list is not used; the view only hears success.
                        view.addPlayListSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
