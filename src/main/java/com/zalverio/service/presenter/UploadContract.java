/*
 * Pairs a view and presenter for publishing content: the presenter sends the request and the view
 * receives either the created Content or an Exception.
 */
package com.zalverio.service.presenter;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface UploadContract {
    interface View extends BaseView {
        /**
         * Receives back the localFile and mCurrentRemotePath that were given to publishContent,
         * unchanged.
         */
        void onPublishContentSuccess(Content mContent, String localFile, String mCurrentRemotePath);

        void onPublishContentError(Exception e);
    }

    interface Presenter extends BasePresenter {
        /**
         * 发布动态
         *
         * @param is_open   是否公开
         */
        void publishContent(int type, String videoIds, String audioIds, boolean atUsers, int is_open, int book_id, String cover, String radioUrl, String text, List<String> imageIds, String videoUrl, String localFile, String mCurrentRemotePath);
    }
}
