/*
 * Pairs the feedback screen's presenter with its view: the presenter uploads local images and
 * submits the feedback. The view receives success or failure for each of the two requests.
 */
package com.zalverio.mine.my.contract;

import android.content.Context;

import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 反馈页契约
 */
public interface FeekBackContract {
    interface Presenter extends BasePresenter {

        /**
         * 反馈信息
         */
        void feedback(FeedBackParams params);

        /**
         * Results arrive as a list of URLs in uploadImageSuccess or as an exception in
         * uploadImageFail.
         */
        void uploadImage(Context context, ArrayList<String> paths);
    }

    interface View extends BaseView {

        void feedbackSuccess(FeedBackResponse response);

        void feedbackFail(Exception e);

        void uploadImageSuccess(List<String> urls);

        void uploadImageFail(Exception e);
    }
}
