/*
 * Sends publish and video-cover upload requests and routes their results. publishContent hands
 * every request field to AudioInfoHelper and forwards the outcome to the view. uploadVideoCover
 * wraps one file in a multipart body and passes the result straight to the caller's callback. Each
 * Subscription is added to the inherited mCompositeSubscription, which the callbacks are also
 * built with.
 */
package com.zalverio.service.presenter;

import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.api.data.response.school.UploadVideoCover;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.download.helper.AudioInfoHelper;
import zalverio.com.api.helper.MultipartBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Subscription;

public class UploadPresenter extends BaseCommonPresenter<UploadContract.View> implements UploadContract.Presenter {

    public UploadPresenter(UploadContract.View view) {
        super(view);
    }

    /**
     * localFile and mCurrentRemotePath are not sent in the request. They are final so the
     * anonymous callback can capture them and echo them to the view on success.
     */
    @Override
    public void publishContent(int type, String videoIds, String audioIds, boolean atUsers, int is_open, int book_id, String cover, String radioUrl, String text, List<String> imageIds, String videoUrl, final String localFile, final String mCurrentRemotePath) {

        Subscription subscription = AudioInfoHelper.publishContent(type, videoIds, audioIds, atUsers, is_open, book_id, cover, radioUrl, text, imageIds, videoUrl, new SimpleCommonCallBack<Content>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.onPublishContentError(e);
            }

            @Override
            public void onCallNext(Content mContent) {
                view.onPublishContentSuccess(mContent, localFile, mCurrentRemotePath);
            }


        });
        mCompositeSubscription.add(subscription);
    }


    //上传视频封面
    public void uploadVideoCover(String fileName, SimpleCommonCallBack<UploadVideoCover> mSimpleCommonCallBack) {
        // filesToMultipartBody takes a list, so the single cover file goes into a one-element
        // list.
        List<File> mFileList = new ArrayList<>();
        File file = new File(fileName);
        mFileList.add(file);
        MultipartBody body = MultipartBuilder.getInstance().filesToMultipartBody(mFileList);
        // The caller's callback is subscribed directly, so the view is not called by this method.
        Subscription subscription = SchoolApiWrapper.getInstance().uploadVideoCover(body)
                .subscribe(mSimpleCommonCallBack);

        mCompositeSubscription.add(subscription);
    }

}
