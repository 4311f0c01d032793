/*
 * Declares the create-class screen's presenter and view. The presenter posts a new group from a
 * name, announcement, member list and avatar URL, and uploads local images given as path strings.
 * The view has success and failure callbacks for creating the class, loading existing class info
 * together with a page of users, editing, the group creation step that yields a group id, and
 * image upload. It also exposes a Context.
 */
package com.netease.nim.demo.mine.contract;

import android.content.Context;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.myclass.ClassBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface CreateClassContract {

    interface View extends BaseView {

        /**
         * 创建班级 成功
         */
        void createClassSuccess();

        /**
         * 创建班级失败
         */
        void createClassFail();

        /**
         * 获取 群组 信息成功
         */
        void getClassDescInfoSuccess(ClassBean classInfo, BasePageResponse<User> launchUsers);

        /**
         * 获取 群组 信息失败
         */
        void getClassDescInfoFail();

        /**
         * 编辑ok
         */
        void editClassSuccess();

        /**
         * 编辑no
         */
        void editClassFail();


        /**
         * 创建 群组，下一步
         *
         * @param groupId
         */
        void onCreateGroupNext(String groupId);


        void onCreateGroupError();

        /**
         * Upload success returns a File alongside the list of uploaded image URL strings.
         */
        void onUploadContentImageSuccess(File file, ArrayList<String> imageUrls);

        void onUploadContentImageError();

        Context getContext();

    }

    interface Presenter extends BasePresenter {

        /**
         * 创建班级
         *
         * @param announcement
         * @param members
         * @param avatarUrl
         */
        void PostChatGroups(String name, String announcement, List<User> members, String avatarUrl);

        void PostChatImages(List<String> paths);

    }
}
