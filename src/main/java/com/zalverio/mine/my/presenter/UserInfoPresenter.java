/*
 * Uploads a new avatar and saves profile edits for a UserInfoContract view. uploadUserAvatar
 * compresses the chosen paths and passes the files to upload, which posts them as one multipart
 * body and returns an UploadAvatar to the view. modifyUserInfo sends ModifyUserInfoParams and
 * returns the updated User. Both requests override onCallHttpException to toast the server's
 * message, and they also hand any exception from onCallError to the view.
 */
package com.zalverio.mine.my.presenter;

import android.content.Context;

import com.zalverio.mine.my.contract.UserInfoContract;
import com.socks.library.KLog;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.exception.HttpExceptionBean;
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

public class UserInfoPresenter extends BaseCommonPresenter<UserInfoContract.View> implements UserInfoContract.Presenter{


    public UserInfoPresenter(UserInfoContract.View view) {
        super(view);
    }

    //region 上传用户的头像
    @Override
    public void uploadUserAvatar(ArrayList<String> mImagePaths,Context context) {

        // Unlike modifyUserInfo, the avatar flow starts without a checkHttp() guard and without
        // showing a loading dialog.
        CompressWithLuBan compressWithLuBan  = new CompressWithLuBan();
        // The listener decides what is uploaded: the compressed files on success, or the first
        // original image on failure.
        compressWithLuBan.compressMulti(context,mImagePaths,new CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<String> images, List<File> files) {
                KLog.e(images.toString());
                // The files list is checked, not images. An empty result shows a toast, closes the
                // loading dialog and skips the upload.
                if (files == null||files.size() == 0){
                    ToastUtils.showShort("请先选择图片");
                    view.hideLoadingDialog();
                }else {
                    upload(files);
                }
            }

            @Override
            public void onCompressFailed(String images) {
                // If compression fails, only mImagePaths.get(0) is uploaded, uncompressed. For
                // example, if two images were picked and compression fails, just the first is
                // sent.
                List<File> files = new ArrayList<>();
                files.add(new File(mImagePaths.get(0)));
                upload(files);
            }
        });
    }
    private void upload(List<File> files) {
        // All the files share one multipart body, so a single request uploads them together.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);
        Subscription subscription = AccountApiWrapper.getInstance()
                .uploadUserAvatar(multipartBody)
                .subscribe(new SimpleCommonCallBack<UploadAvatar>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                        // A server refusal is shown as a short toast built from the message in the
                        // HttpExceptionBean.
                        ToastUtils.showShort(httpExceptionBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception mErrorBean) {
                        // The view receives the exception as it is, with no message extracted.
                        view.uploadUserAvatarFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(UploadAvatar response) {
                        // On success the view gets the UploadAvatar response from the server.
                        view.uploadUserAvatarSuccess(response);
                    }
        });
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 修改用户信息
    @Override
    public void modifyUserInfo(ModifyUserInfoParams params) {
        // This request is guarded by checkHttp(), unlike the avatar upload, and it shows no
        // loading dialog.
        if (!checkHttp()) return;
        Subscription subscription = AccountApiWrapper.getInstance()
                .modifyUserInfo(params)
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                        // As with the avatar upload, a server refusal is toasted with its own
                        // message.
                        ToastUtils.showShort(httpExceptionBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.modifyUserInfoFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(User response) {
                        // On success the view gets the updated User returned by the server.
                        view.modifyUserInfoSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion

}
