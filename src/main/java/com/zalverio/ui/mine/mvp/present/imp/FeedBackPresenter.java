/*
 * Sends user feedback and uploads a single image, reporting each outcome to the view's matching
 * success or failure method. Unlike FansPresenter, neither request checks connectivity or shows a
 * loading dialog, so offline errors can only arrive through the fail callbacks. Both subscriptions
 * join the shared mCompositeSubscription.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.param.FeedBackParams;
import com.base.basesdk.data.response.mineResponse.Feedback;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.common.helper.MultipartBuilder;
import com.zalverio.ui.mine.mvp.present.FeekBackContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Subscription;

public class FeedBackPresenter extends BaseCommonPresenter<FeekBackContract.View> implements FeekBackContract.Presenter {

    public FeedBackPresenter(FeekBackContract.View view) {
        super(view);
    }

    @Override
    public void feedback(FeedBackParams params) {
        // params is forwarded as given; this presenter does no validation, so fields reach the API
        // layer exactly as the caller built them.
        Subscription subscription = MimeApiWrapper.getInstance().feedback(params)
                .subscribe(new SimpleCommonCallBack<Feedback>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.feedbackFail(e);
                    }

                    @Override
                    public void onCallNext(Feedback response) {
                        view.feedbackSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void uploadImage(String path) {
        // Wraps the single path in a one-element list to match the list argument of
        // MultipartBuilder.filesToMultipartBody.
        List<File> mFileList = new ArrayList<>();
        File file = new File(path);
        mFileList.add(file);
        // The label "avatar" is passed as the first argument, and the body goes to
        // AccountApiWrapper.uploadImage; the UploadAvatar reply is handed to the view unchanged.
        MultipartBody body = MultipartBuilder.filesToMultipartBody("avatar",mFileList);
        Subscription subscription = AccountApiWrapper.getInstance().uploadImage(body)
                .subscribe(new SimpleCommonCallBack<UploadAvatar>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.uploadImageFail(e);
                    }

                    @Override
                    public void onCallNext(UploadAvatar result) {
                        view.uploadImageSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
