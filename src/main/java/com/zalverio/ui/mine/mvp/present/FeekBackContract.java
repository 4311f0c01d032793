/*
 * Couples a feedback screen with its presenter. The presenter submits FeedBackParams and uploads a
 * local image by path, and the View gets a Success or Fail callback for each. The image upload
 * reports an UploadAvatar, the same type used for the avatar uploads.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.param.FeedBackParams;
import com.base.basesdk.data.response.mineResponse.Feedback;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface FeekBackContract {
    interface Presenter extends BasePresenter {
        //意见反馈
        void feedback(FeedBackParams params);

        //上传图片
        void uploadImage(String localPath);
    }

    interface View extends BaseView {

        void feedbackSuccess(Feedback result);

        void feedbackFail(Exception result);

        void uploadImageSuccess(UploadAvatar result);

        void uploadImageFail(Exception result);

    }
}
