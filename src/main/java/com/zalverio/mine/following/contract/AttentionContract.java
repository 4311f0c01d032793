/*
 * Pairs a view and a presenter for the following list: the presenter loads pages of followed users
 * and follows or unfollows a user by id, and it reports each result to the view through a matching
 * success or fail callback.
 */
package com.zalverio.mine.following.contract;

import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 关注
 */
public interface AttentionContract {
    interface View extends BaseView{
        void getAttentionsSuccess(FollowingResponse response);

        void getAttentionsFail(Exception ex);

        void attentionSuccess();

        void attentionFail(Exception ex);

        void cancelAttentionSuccess();

        void cancelAttentionFail(Exception ex);
    }

    interface Presenter extends BasePresenter{
        void getAttentions(int mPageIndex);

        void attention(String userId);

        void cancelAttention(String userId);

    }
}
