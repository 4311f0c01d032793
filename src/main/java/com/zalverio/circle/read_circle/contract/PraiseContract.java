package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface PraiseContract {

    interface View extends BaseView {
        void onGetPraiseSuccess(GetContentsContentIdLikeUsersResponse response);

        void onGetPraiseFail();
    }

    interface Presenter extends BasePresenter {
        /**
         * getPraise takes a page size but no page number.
         */
        void getPraise(int contentId, int pageSize);
    }

}
