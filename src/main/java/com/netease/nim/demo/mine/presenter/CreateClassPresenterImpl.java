/*
 * Creates a chat group and uploads images for it, reporting each outcome to the view.
 * PostChatGroups builds a request from only the non-empty arguments and sends it; HTTP errors
 * become a login event, a fixed limit toast or the server's own message. PostChatImages first
 * compresses the chosen local images and, only if compression yields files, hands them to
 * uploadContentImage, which posts them as one multipart body. Every network call is added to the
 * inherited composite subscription.
 */
package com.netease.nim.demo.mine.presenter;

import android.text.TextUtils;

import com.netease.nim.demo.mine.contract.CreateClassContract;
import com.socks.library.KLog;

import zalverio.com.api.data.param.chat.PostChatGroupsRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.chat.PostChatGroupsResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.event.GoLoginEvent;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

public class CreateClassPresenterImpl extends BaseCommonPresenter<CreateClassContract.View> implements CreateClassContract.Presenter {


    public CreateClassPresenterImpl(CreateClassContract.View view) {
        super(view);
    }

    /**
     * Null or empty name, announcement and avatar are left unset on the request rather than sent
     * as empty strings.
     */
    @Override
    public void PostChatGroups(String name, String announcement, List<User> users, String avatar) {
        PostChatGroupsRequestParam request = new PostChatGroupsRequestParam();
        if (!TextUtils.isEmpty(avatar)) {
            request.avatar = avatar;
        }
        if (!TextUtils.isEmpty(name)) {
            request.name = name;
        }
        if (!TextUtils.isEmpty(announcement)) {
            request.announcement = announcement;
        }
        // Each member's user_id string is converted to an integer in list order; with no users the
        // user_ids field stays unset.
        if (users != null && !users.isEmpty()) {
            ArrayList<Integer> arr = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                arr.add(NumberFormatterUtils.parseInt(users.get(i).user_id));
            }
            request.user_ids = arr;
        }
        mCompositeSubscription.add(ChatApiApiWrapper.getInstance()
                .PostChatGroups(request)
                .subscribe(new SimpleCommonCallBack<PostChatGroupsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onCreateGroupError();
                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // HTTP errors arrive here separately from onCallError; a null bean is
                        // ignored and gives the user no feedback.
                        if (e == null) {
                            return;
                        }
                        // An InvalidToken code posts GoLoginEvent on the default EventBus instead
                        // of showing a message.
                        if (e.getCode().equals("InvalidToken")) {
                            EventBus.getDefault().post(new GoLoginEvent());
                            return;
                        }
                        // This exact server message is replaced by a toast telling the user the
                        // group limit has been reached.
                        if ((e.getMessage().equals("创建云信群失败"))) {
                            ToastUtils.showShort("啊！您已创建了100个群！不允许再建了哦~");
                            return;
                        }
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onCallNext(PostChatGroupsResponse response) {
                        // Only the new team_id is passed on; the rest of the response is not used
                        // here.
                        view.onCreateGroupNext(response.team_id);
                    }
                }));
    }

    @Override
    public void PostChatImages(List<String> paths) {
        // Nothing happens for a null or empty list, and the view gets no callback in that case.
        if (paths == null || paths.isEmpty()) return;
        new CompressWithLuBan().compressMulti(view.getContext(), (ArrayList<String>) paths, new CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<String> images, List<File> files) {
                KLog.e(images.toString());
                // Compression can succeed yet return no files, so this guard keeps
                // uploadContentImage from receiving an empty list.
                if (files == null || files.size() == 0) {
                    ToastUtils.showShort("请先选择图片");
                    return;
                }
                uploadContentImage(files);
            }

            @Override
            public void onCompressFailed(String info) {
                ToastUtils.showShort("图片压缩失败");
                // The failure is written to a log on external storage together with the user id,
                // the source paths and the library's message.
                CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "图片压缩失败------use_id--" + BaseApplication.getUserId() + "图片压缩失败："+paths.toString()+"失败的错误是："+info);
            }
        });
    }

    /**
     * The only caller passes a non-empty list, so file.get(0) in onCallNext always has an element.
     */
    private void uploadContentImage(List<File> file) {
        MultipartBody requestBodys = MultipartBuilder.getInstance().filesToMultipartBody(file);

        mCompositeSubscription.add(ChatApiApiWrapper.getInstance()
                .PostChatImages(requestBodys)
                .subscribe(new SimpleCommonCallBack<ArrayList<String>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onUploadContentImageError();
                        // The view is told first, so the UI updates even if logging throws; a
                        // failure while logging is caught and a shorter line without the exception
                        // text is written instead.
                        try {
                            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传图片失败------use_id--" + BaseApplication.getUserId()+e.getMessage()+"===="+e.toString());
                        } catch (Exception e1) {
                            KLog.e(e1.toString());
                            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "onCallError()--失败----use_id--" + BaseApplication.getUserId());
                        }
                    }

                    @Override
                    public void onCallNext(ArrayList<String> strings) {
                        // The view receives only the first local file plus every string the server
                        // returned, even when several images were uploaded.
                        view.onUploadContentImageSuccess(file.get(0), strings);
                    }
                }));
    }


}
