/*
 * Lets a presenter fetch the users who praised a content item from an offset, and hands the
 * response, or a bare failure, to the view.
 */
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
         * getPraise takes an offset but no page size.
         */
        void getPraise(int contentId, int offset);
    }

}
