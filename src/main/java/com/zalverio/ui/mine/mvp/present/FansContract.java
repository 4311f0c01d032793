/*
 * Connects a fan-list screen to its presenter, which loads fans by offset and follows or unfollows
 * a user given by a string id. The follow Success callback carries Void, so it only signals
 * completion.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.response.mineResponse.FANS;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface FansContract {
	interface Presenter extends BasePresenter {
		//获取用户粉丝列表
		void getFans(int offset);

		//关注用户
		void attention(String friend_user_id);

		//取消关注用户
		void cancelAttention(String friend_user_id);

	}

	interface View extends BaseView {

		void getFansSuccess(FANS result);

		void getFansFail(Exception result);

		void attentionSuccess(Void result);

		void attentionFail(Exception result);

		void cancelAttentionSuccess(String result);

		void cancelAttentionFail(Exception result);
	}
}
