/*
 * Pairs a view and presenter for liking and unliking a content item. Each success callback gets
 * the content id back, so the view can update the matching item.
 */
package com.zalverio.circle.company.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 点赞
 */
public interface LikePresenterContract {
    interface View extends BaseView {
        void onDoPraiseSuccess(int content_id);

        void onCancelPraiseSuccess(int content_id);
    }

    interface Presenter extends BasePresenter {
        void cancelPraise(int itemType, int content_id);

        void praise(int itemType, int content_id);
    }
}
