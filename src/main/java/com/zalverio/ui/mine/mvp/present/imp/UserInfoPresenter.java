/*
 * Updates the user's profile: it uploads a new avatar image from a file path and submits changed
 * profile fields, both through AccountApiWrapper. Each result or exception is sent to the view's
 * matching callback, without connectivity checks or loading dialogs. Both subscriptions join the
 * shared mCompositeSubscription.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.ModifyUserInfoParams;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.common.helper.MultipartBuilder;
import com.zalverio.ui.mine.mvp.present.UserInfoContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Subscription;

public class UserInfoPresenter extends BaseCommonPresenter<UserInfoContract.View> implements UserInfoContract.Presenter {

    public UserInfoPresenter(UserInfoContract.View view) {
        super(view);
    }


    @Override
    public void uploadUserAvatar(String path) {
        // The single path is wrapped in a one-element list for MultipartBuilder; new File(path)
        // does not touch the disk, so a bad path is not detected at this step.
        List<File> mFileList = new ArrayList<>();
        File file = new File(path);
        mFileList.add(file);
        // This uses the one-argument filesToMultipartBody, unlike FeedBackPresenter.uploadImage,
        // which passes "avatar" as an extra first argument.
        MultipartBody body = MultipartBuilder.filesToMultipartBody(mFileList);
        Subscription subscription = AccountApiWrapper.getInstance().uploadUserAvatar(body)
                .subscribe(new SimpleCommonCallBack<UploadAvatar>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.uploadUserAvatarFail(e);
                    }

                    @Override
                    public void onCallNext(UploadAvatar result) {
                        view.uploadUserAvatarSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void modifyUserInfo(ModifyUserInfoParams params) {
        // params is sent as built by the caller; the UserInfo returned goes to
        // modifyUserInfoSuccess unchanged.
        Subscription subscription = AccountApiWrapper.getInstance().modifyUserInfo(params)
                .subscribe(new SimpleCommonCallBack<UserInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.modifyUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(UserInfo response) {
                        view.modifyUserInfoSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
