/*
 * Pairs a follow-list screen with its presenter. The Presenter loads the current user's list or
 * another user's list one page at a time by offset, or drops a follow by string id. The View gets
 * one Success or Fail callback for each kind of request.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.response.mineResponse.ATTENTIONS;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface AttentionContract {

	interface Presenter extends BasePresenter {
		//获取用户关注列表
		void getAttentions(int offset);

		//获取其他用户关注列表
		void getOtherAttentions(int user_id, int offset);

		//取消关注用户
		void cancelAttention(String friend_user_id);

	}

	interface View extends BaseView {
		void getAttentionsSuccess(ATTENTIONS result);

		void getAttentionsFail(Exception result);

		void getOtherAttentionsSuccess(ATTENTIONS result);

		void getOtherAttentionsFail(Exception result);

		void cancelAttentionSuccess(String attentions);

		void cancelAttentionFail(Exception result);
	}
}
