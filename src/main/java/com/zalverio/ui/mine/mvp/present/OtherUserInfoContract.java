/*
 * Ties another user's profile screen to its presenter. The presenter pages that user's articles
 * and baby diary records by offset, loads the homepage, and follows or unfollows by string id.
 * Each of the five requests has a Success and a Fail View callback.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface OtherUserInfoContract {
	interface Presenter extends BasePresenter {
		//获取其他用户文章记录列表
		void getOtherUserArticles(int user_id, int offset);

		//获取其他用户宝宝日记记录列表
		void getOtherUserBabyRecords(int user_id, int baby_id, int offset);

		//获取用户个人主页
		void getUserHomepage(int user_id);

		//关注用户
		void attention(String friend_user_id);

		//取消关注用户
		void cancelAttention(String friend_user_id);

	}

	interface View extends BaseView {
		void getOtherUserArticlesSuccess(CONTENTS result);

		void getOtherUserArticlesFail(Exception e);

		void getOtherUserBabyRecordsSuccess(CONTENTS result);

		void getOtherUserBabyRecordsFail(Exception e);

		void getUserHomepageSuccess(HomapageResponse result);

		void getUserHomepageFail(Exception e);

		/**
		 * Follow success carries Void while unfollow success carries a String, so only the
		 * unfollow reply hands a value back to the screen.
		 */
		void attentionSuccess(Void result);

		void attentionFail(Exception e);

		void cancelAttentionSuccess(String result);

		void cancelAttentionFail(Exception e);
	}
}
