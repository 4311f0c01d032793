/*
 * Pairs the user-info screen's presenter with its view: the presenter saves profile changes and
 * uploads a new avatar from local files. The view gets success or failure for each request.
 */
package com.zalverio.mine.my.contract;

import android.content.Context;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface UserInfoContract {
    interface Presenter extends BasePresenter {

        void modifyUserInfo(ModifyUserInfoParams modifyUserInfoParams);

        /**
         * Takes the file paths before the context, unlike the other contracts here, which put the
         * context first.
         */
        void uploadUserAvatar(ArrayList<String> filePaths, Context context);
    }

    interface View extends BaseView {

        void modifyUserInfoSuccess(User user);

        void modifyUserInfoFail(Exception e);

        void uploadUserAvatarSuccess(UploadAvatar uploadAvatar);

        void uploadUserAvatarFail(Exception e);
    }
}
