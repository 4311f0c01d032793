/*
 * Declares the presenter and view pair for a user's article list on the growth center achievement
 * screen. The presenter sends five requests: praise, cancel praise, paged article fetch, delete,
 * and baby info. The view gets one success callback for each request, and a failure callback only
 * for the article, delete and baby requests.
 */
package com.zalverio.mine.growing.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 成长中心/成就 之 文章 视图
 */
public interface AchievementContract {

    interface Presenter extends BasePresenter {

        //点赞操作
        void praise(int type, int itemId, int position);

        //取消点赞
        void cancelPraise(int type, int itemId, int position);

        //获取用户文章列表
        void GetUserContents(Integer userId,Integer pageIndex);
        //删除
        void DeleteContentsContentId(String contents_id);
        //获取宝宝信息
        void GetBabyInfo(String baby_id);
    }

    interface View extends BaseView {

        /**
         * Only type and itemId come back, even though the presenter's praise call also takes a
         * position.
         */
        void onDoPraiseSuccess(int type, int itemId);
        void onCancelPraiseSuccess(int type, int itemId);

        //该用户的首页文章列表
        void getCurrentUserArticlesSuccess(GetUserContentsResponse articlesResponse);
        void getCurrentUserArticlesFail(Exception e);

        void DeleteContentsContentIdSuccess(String contents_id);
        void DeleteContentsContentIdFail();

        //获取宝宝信息成功
        void GetBabyInfoSuccess(Baby baby);
        void GetBabyInfoFail();


    }


}
