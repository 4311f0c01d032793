package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ReadCircleAdapterContract {

    interface ReadCircleView extends BaseView {
        /**
         * Only praise and delete have callbacks; attention and cancelAttention have none in this
         * view.
         */
        void onDoPraiseSuccess(int position);

        void onCancelPraiseSuccess(int position);

        void DeleteContentsContentIdSuccess(int position, DelContent response);

        void DeleteContentsContentIdFail();
    }

    interface ReadCirclePresenter extends BasePresenter {
        void attention(int position, int pid);

        void cancelAttention(int position, int pid);

        void praise(int contentId, int pid, int position);

        void cancelPraise(int contentId, int pid, int position);

        /**
         * deleteContent receives only the content id, yet the success callback still carries a
         * position.
         */
        void deleteContent(int id);
    }

}
