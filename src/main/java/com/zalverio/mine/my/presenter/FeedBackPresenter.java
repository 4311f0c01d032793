/*
 * Sends user feedback and uploads feedback images for a FeekBackContract view. feedback posts the
 * params and returns either the response or the error. uploadImage compresses the chosen paths and
 * passes the files to upload, which sends them as one multipart body and hands the server's list
 * of strings back to the view. Nothing here links the two calls, so combining an image upload with
 * a feedback post is left to the view. Both flows stop early when checkHttp() is false.
 */
package com.zalverio.mine.my.presenter;

import android.content.Context;

import com.zalverio.mine.my.contract.FeekBackContract;
import com.socks.library.KLog;

import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import okhttp3.MultipartBody;

import rx.Subscription;

public class FeedBackPresenter extends BaseCommonPresenter<FeekBackContract.View> implements FeekBackContract.Presenter {
    public FeedBackPresenter(FeekBackContract.View view) {
        super(view);
    }

    //region 反馈
    @Override
    public void feedback(FeedBackParams params) {
        // No loading dialog is opened here. The view gets either feedbackFail with the exception
        // or feedbackSuccess with the response.
        if (!checkHttp()) return;
        Subscription subscription = AccountApiWrapper.getInstance()
                .feedback(params)
                .subscribe(new SimpleCommonCallBack<FeedBackResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.feedbackFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(FeedBackResponse feedBackResponse) {
                        view.feedbackSuccess(feedBackResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 上传图片
    @Override
    public void uploadImage(Context context,ArrayList<String> mImagePaths) {
        // When checkHttp() is false, neither compression nor the upload starts, and the view hears
        // nothing.
        if (!checkHttp()) return;
        CompressWithLuBan compressWithLuBan  = new CompressWithLuBan();
        // compressMulti reports through the listener: on success it gives the compressed files,
        // and on failure the code falls back to the first original image.
        compressWithLuBan.compressMulti(context,mImagePaths,new CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<String> images, List<File> files) {
                KLog.e(images.toString());
                // Here the files list is checked, not images. An empty result shows a toast and
                // closes the loading dialog instead of uploading.
                if (files == null||files.size() == 0){
                    ToastUtils.showShort("请先选择图片");
                    view.hideLoadingDialog();
                }else {
                    upload(files);
                }
            }

            @Override
            public void onCompressFailed(String images) {
                // Failure uploads only mImagePaths.get(0), unchanged. For example, with two paths
                // chosen, one uncompressed file is sent.
                List<File> files = new ArrayList<>();
                files.add(new File(mImagePaths.get(0)));
                upload(files);
            }
        });
    }

    private void upload(List<File> files) {
        // Every file is packed into one multipart body, so one request uploads them all.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);

        Subscription subscription = AccountApiWrapper.getInstance()
                .uploadFeedBackImage(multipartBody)
                .subscribe(new SimpleCommonCallBack<List<String>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.uploadImageFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(List<String> response) {
                        // The server's list of strings is passed to the view as returned, with no
                        // check for emptiness.
                        view.uploadImageSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    //endregion

}
