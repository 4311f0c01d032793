/*
 * Pairs a view and a presenter for the fans list: the presenter loads pages of followers and
 * follows or unfollows a user by id, and it reports each result through a matching success or fail
 * view callback.
 */
package com.zalverio.mine.following.contract;

import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 粉丝
 */
public interface FansContract {
    interface View extends BaseView {
        void getFansSuccess(FollowingResponse response);

        void getFansFail(Exception ex);

        void attentionSuccess();

        void attentionFail(Exception ex);

        void cancelAttentionSuccess();

        void cancelAttentionFail(Exception ex);
    }

    interface Presenter extends BasePresenter {
        void getFans(int mPageIndex);

        void attention(String userId);

        void cancelAttention(String userId);

    }

}
