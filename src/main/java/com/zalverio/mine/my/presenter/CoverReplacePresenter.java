/*
 * Uploads a new cover image and saves profile changes on behalf of a CoverReplaceContract view.
 * PostAppsZalverioUserCovers compresses the chosen image paths, then hands the resulting files to
 * uploadCovers, which posts them as one multipart body and reports the outcome to the view.
 * modifyUserInfo is a separate request that sends profile changes and returns the updated User.
 * Each request's subscription is added to the inherited mCompositeSubscription, and its result
 * reaches the view only through callbacks.
 */
package com.zalverio.mine.my.presenter;

import android.content.Context;

import com.zalverio.mine.my.contract.CoverReplaceContract;
import com.socks.library.KLog;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.user.PostAppsZalverioUserCoversResponse;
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

/**
 ***  class description: 修改个人信息
 **/

public class CoverReplacePresenter extends BaseCommonPresenter<CoverReplaceContract.View> implements CoverReplaceContract.Presenter {

    //region override
    public CoverReplacePresenter(CoverReplaceContract.View view) {
        // The view given here becomes the inherited view field that every callback below reports
        // to.
        super(view);
    }

    //endregion

    //region 上传封面

    @Override
    public void PostAppsZalverioUserCovers(Context context, ArrayList<String> mImagePath) {
        // When checkHttp() is false the method returns before the dialog is shown, so the view
        // gets no callback at all.
        if (!checkHttp()) return;
        // The dialog stays up through compression and upload and is closed by the upload
        // callbacks in uploadCovers, or when compression yields no images.
        view.showLoadingDialog();
        CompressWithLuBan compressWithLuBan  = new CompressWithLuBan();
        // The listener's two callbacks decide what gets uploaded: either the compressed files or
        // the first original image.
        compressWithLuBan.compressMulti2(context,mImagePath,new CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<String> images, List<File> files) {
                KLog.e(images.toString());
                // Only the images list is tested here, and files is passed on as it is whenever
                // images is non-empty.
                if (images == null||images.size() == 0){
                    ToastUtils.showShort("请先选择图片");
                    view.hideLoadingDialog();
                }else {
                    uploadCovers(files);
                }
            }

            @Override
            public void onCompressFailed(String images) {
                // On failure only the first original path is uploaded, uncompressed. For example,
                // if three paths were chosen and compression fails, one file built from
                // mImagePath.get(0) is sent and the other two are dropped.
                List<File> files = new ArrayList<>();
                files.add(new File(mImagePath.get(0)));
                uploadCovers(files);
            }
        });
    }

    private void uploadCovers(List<File> files) {

        // All the files go into one multipart body, so a single request carries every cover.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);

        Subscription subscription = AccountApiWrapper.getInstance()
                .PostUserCovers(multipartBody)
                .subscribe(new SimpleCommonCallBack<PostAppsZalverioUserCoversResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.PostAppsZalverioUserCovers_Fail();
                        // Both outcomes close the dialog opened in PostAppsZalverioUserCovers, each
                        // after the view callback.
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(PostAppsZalverioUserCoversResponse response) {
                        view.PostAppsZalverioUserCovers_Success(response);
                        view.hideLoadingDialog();
                    }
                });
        // The subscription joins mCompositeSubscription, the same set that was passed to the
        // callback's constructor.
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //修改用户数据
    @Override
    public void modifyUserInfo(ModifyUserInfoParams params) {
        // Unlike the cover upload, this request shows no loading dialog. Failures reach the view
        // with their exception, and success delivers the updated User.
        if (!checkHttp()) return;
        Subscription subscription = AccountApiWrapper.getInstance()
                .modifyUserInfo(params)
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.modifyUserInfoFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(User response) {
                        view.modifyUserInfoSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
