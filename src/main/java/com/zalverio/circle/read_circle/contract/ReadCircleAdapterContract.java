/*
 * Backs actions on feed items: follow, unfollow, praise and delete go through the presenter, while
 * the view declares success callbacks for praise and delete only. Praise results are keyed by
 * content id, not list position.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ReadCircleAdapterContract {

    interface ReadCircleView extends BaseView {
        void onDoPraiseSuccess(int contentId);

        void onCancelPraiseSuccess(int contentId);

        void DeleteContentsContentIdSuccess(int contentId, DelContent response);

        void DeleteContentsContentIdFail();
    }

    interface ReadCirclePresenter extends BasePresenter {
        /**
         * attention and cancelAttention have no callbacks in ReadCircleView.
         */
        void attention(int position, int user_id);

        void cancelAttention(int position, int user_id);

        void praise(int position, int user_id, int content_id);

        void cancelPraise(int position, int user_id, int content_id);

        /**
         * deleteContent receives only the content id, and the success callback carries it back.
         */
        void deleteContent(int id);
    }

}
