/*
 * Connects the current user's content screen to its presenter. The presenter pages the user's
 * articles or a baby's records by offset, switches the active baby by id alone, and fetches share
 * data for a baby. Each request has a Success and a Fail View callback, and both paged lists
 * arrive as CONTENTS.
 */
package com.zalverio.ui.mine.mvp.present;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.data.response.mineResponse.Share;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface UserArticleContract {

	interface Presenter extends BasePresenter {
		//获取当前用户文章记录列表
		void getCurrentUserArticles(int offset);

		//获取当前用户宝宝日记记录列表
		void getCurrentUserBabyRecords(int baby_id, int offset);

		//切换宝宝信息
		void modifyBabyInfo(int baby_id);

		//获取分享宝宝
		void getShareUserOrBabyArticles(int baby_id);
	}

	interface View extends BaseView {
		void getCurrentUserArticlesSuccess(CONTENTS result);

		void getCurrentUserArticlesFail(Exception e);

		void getCurrentUserBabyRecordsSuccess(CONTENTS result);

		void getCurrentUserBabyRecordsFail(Exception e);

		void modifyBabyInfoSuccess(Baby result);

		void modifyBabyInfoFail(Exception exception);
		
		/**
		 * Share data for the baby_id that was requested.
		 */
		void getShareUserOrBabyArticlesSuccess(Share result);

		void getShareUserOrBabyArticlesFail(Exception e);
	}
}
