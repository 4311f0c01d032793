/*
 * Defines the presenter and view pair for changing the user's cover picture. The presenter uploads
 * chosen image files and then saves user info, and each request reports back to the view as a
 * matching success or failure call.
 */
package com.zalverio.mine.my.contract;

import android.content.Context;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.user.PostAppsZalverioUserCoversResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

/**
 * 修改个人封面选择
 */

public interface CoverReplaceContract {

    /**
     * Starts the requests, and reports each result back through the view's matching method.
     */
    interface Presenter extends BasePresenter {
        /**
         * 上传图片
         */
        void PostAppsZalverioUserCovers(Context mContext, ArrayList<String> filePath);

        /**
         * 修改用户信息
         */
        void modifyUserInfo(ModifyUserInfoParams params);
    }

    /**
     * Success calls carry the server response; the upload failure carries no exception, while the
     * info failure does.
     */
    interface View extends BaseView {
        void PostAppsZalverioUserCovers_Success(PostAppsZalverioUserCoversResponse postAppsZalverioUserCoversResponse);

        void PostAppsZalverioUserCovers_Fail();

        void modifyUserInfoSuccess(User response);

        void modifyUserInfoFail(Exception e);
    }

}
