package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ReadDynamicContract {

    interface ReadCircleView extends BaseView {
        void onGetCircleContentSuccess(BaseOffsetResponse<Content> response);

        void onGetCircleContentFailed();
    }

    interface ReadCirclePresenter extends BasePresenter {
        /**
         * Results arrive as a BaseOffsetResponse of Content; offset is boxed and may be null.
         */
        void GetContentsHasTopic(int topicId, Integer offset);
    }

}
