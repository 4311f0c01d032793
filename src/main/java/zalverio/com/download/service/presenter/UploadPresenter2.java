/*
 * Sends diary content to the server: it uploads a video cover or a batch of images as multipart
 * bodies, then publishes the post built from an UploadDiaryParam. Each request's Subscription goes
 * into the shared mCompositeSubscription, which restartCompositeSubs replaces with a fresh one
 * after unSubscribe has run, so the presenter can be used again after being stopped. Publish
 * results reach the view with the original param attached, while image progress is broadcast on
 * the default EventBus. publishContent2 only builds the request Observable, and publishContent3
 * subscribes such an Observable and reports the result the way publishContent does.
 */
package zalverio.com.download.service.presenter;

import android.text.TextUtils;

import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.UploadVideoCover;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.listener.MyUploadListener;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.eventbusbean.WriteDiaryProgressEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UploadPresenter2 extends BaseCommonPresenter<UploadContract2.View> implements UploadContract2.Presenter {

    /**
     * True after unSubscribe; tells restartCompositeSubs that the current composite must be
     * replaced before new subscriptions are added, since an unsubscribed RxJava
     * CompositeSubscription unsubscribes anything added to it at once.
     */
    private boolean isUnSubscribe;

    /**
     * Count of completion callbacks seen during the current image upload, reset to 0 at the start
     * of each uploadContentImage call.
     */
    int progress = 0;

    /**
     * Cleared by unSubscribe and set again only through setNetWorkActive; restartCompositeSubs
     * does not touch it.
     */
    boolean isNetWorkActive = true;

    public UploadPresenter2(@android.support.annotation.NonNull UploadContract2.View view) {
        super(view);
    }

    public void uploadVideoCover(String filePath, SimpleCommonCallBack<UploadVideoCover> callback) {

        List<File> fileList = new ArrayList<>();
        fileList.add(new File(filePath));
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(fileList);
        // Runs before the add below so the subscription never lands in a composite that was
        // already unsubscribed.
        restartCompositeSubs();
        Subscription mSubscription = ContentApiApiWrapper.getInstance().uploadVideoCover(multipartBody).subscribe(callback);
        mCompositeSubscription.add(mSubscription);
    }

    public void restartCompositeSubs() {
        if (isUnSubscribe) {
            mCompositeSubscription = new CompositeSubscription();
            isUnSubscribe = false;
        }
    }


    public void uploadContentImage(final int upload_id, final List<File> mFileList, SimpleCommonCallBack<PostContentsImagesResponse> callback) {
        progress = 0;
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(mFileList, new MyUploadListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                // Only callbacks where currentBytes equals totalBytes advance the counter, each
                // adding an equal share of the file count; with 3 files the events carry 33, 66
                // and then 100 because of integer division.
                if (currentBytes == totalBytes) {
                    progress = progress + 1;
                    int processForUpload = progress * 100 / mFileList.size();

                    // Posts the percentage tagged with upload_id for subscribers elsewhere; the
                    // presenter's view is not involved.
                    EventBus.getDefault().post(new WriteDiaryProgressEvent(upload_id, 6, processForUpload));
                }
            }
        });
        restartCompositeSubs();
        Subscription mSubscription = ContentApiApiWrapper.getInstance().PostContentsImages(multipartBody).subscribe(callback);
        mCompositeSubscription.add(mSubscription);
    }

    public void publishContent(final UploadDiaryParam uploadDiaryParam) {
        restartCompositeSubs();
        PostContentsRequestParam requestParam = mapToParam(uploadDiaryParam);
        // Both outcomes hand back the same uploadDiaryParam so the view can tell which post
        // succeeded or failed.
        Subscription mSubscription = ContentApiApiWrapper.getInstance().PostContents(requestParam).subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.onPublishContentError(e, uploadDiaryParam);
            }

            @Override
            public void onCallNext(Content response) {
                view.onPublishUniversalContentSuccess(uploadDiaryParam, response);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    /**
     * Copies only fields that carry a value: nonzero baby_id and mission_id, positive isbn_id,
     * non-empty strings and non-empty lists; anything else keeps the default of a new
     * PostContentsRequestParam. content_type and is_open are always copied, and
     * content_duration_format is stored as duration_format.
     */
    private PostContentsRequestParam mapToParam(UploadDiaryParam uploadDiaryParam) {
        PostContentsRequestParam requestParam = new PostContentsRequestParam();
        if (uploadDiaryParam.baby_id != 0) {
            requestParam.baby_id = uploadDiaryParam.baby_id;
        }

        if (uploadDiaryParam.isbn_id > 0) {
            requestParam.isbn_id = uploadDiaryParam.isbn_id;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.content)) {
            requestParam.content = uploadDiaryParam.content;
        }

        requestParam.content_type = uploadDiaryParam.content_type;

        if (!TextUtils.isEmpty(uploadDiaryParam.video_cover)) {
            requestParam.video_cover = uploadDiaryParam.video_cover;
        }

        requestParam.is_open = uploadDiaryParam.is_open;

        if (!TextUtils.isEmpty(uploadDiaryParam.audio_url)) {
            requestParam.audio_url = uploadDiaryParam.audio_url;
        }

        ArrayList<String> image_ids = uploadDiaryParam.image_ids;
        if (image_ids != null && !image_ids.isEmpty()) {
            requestParam.image_ids = image_ids;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_url)) {
            requestParam.video_url = uploadDiaryParam.video_url;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_width)) {
            requestParam.video_width = uploadDiaryParam.video_width;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_height)) {
            requestParam.video_height = uploadDiaryParam.video_height;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.content_duration_format)) {
            requestParam.duration_format = uploadDiaryParam.content_duration_format;
        }

        ArrayList<TopicBean> list = uploadDiaryParam.topics;
        if (list != null && !list.isEmpty()) {
            requestParam.topics = list;
        }

        if (uploadDiaryParam.mission_id != 0) {
            requestParam.mission_id = uploadDiaryParam.mission_id;
        }

        return requestParam;
    }

    /**
     * Besides the base cleanup, flags the composite for replacement and marks the network as
     * inactive.
     */
    @Override
    public void unSubscribe() {
        super.unSubscribe();
        isUnSubscribe = true;
        isNetWorkActive = false;
    }

    public boolean isNetWorkActive() {
        return isNetWorkActive;
    }

    public void setNetWorkActive(boolean netWorkActive) {
        isNetWorkActive = netWorkActive;
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        restartCompositeSubs();
        return mCompositeSubscription;
    }

    /**
     * Returns the request Observable without subscribing or tracking it, so nothing is sent until
     * the caller subscribes, for example through publishContent3.
     */
    public Observable<Content> publishContent2(UploadDiaryParam uploadDiaryParam) {
        PostContentsRequestParam requestParam = mapToParam(uploadDiaryParam);
        return ContentApiApiWrapper.getInstance().PostContents(requestParam);
    }


    /**
     * Turns each path into a File and delegates to the List<File> overload; which overload runs
     * depends on the declared type of the argument.
     */
    public void uploadContentImage(final int upload_id, final ArrayList<String> paths, SimpleCommonCallBack<PostContentsImagesResponse> callback) {
        List<File> files = new ArrayList<>();
        for (String p : paths) {
            files.add(new File(p));
        }
        uploadContentImage(upload_id, files, callback);
    }


    /**
     * Same result handling as publishContent, but for an Observable supplied by the caller, such
     * as one from publishContent2.
     */
    public void publishContent3(final UploadDiaryParam param, Observable<Content> obs) {
        restartCompositeSubs();
        Subscription mSubscription = obs.subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.onPublishContentError(e, param);
            }

            @Override
            public void onCallNext(Content response) {
                view.onPublishUniversalContentSuccess(param, response);
            }
        });

        mCompositeSubscription.add(mSubscription);
    }


}
