/*
 * Declares the mission screen's presenter and view pair, with three requests: a user's missions,
 * recommended missions, and the articles under one mission. Each request is answered by a matching
 * _Success callback that carries the response, or by a _Fail callback with no arguments.
 */
package com.zalverio.mine.growing.contract;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.mission.GetMissionsRecommendResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 成长中心/知识 之 任务 视图
 */
public interface MissionsContract {

    interface Presenter extends BasePresenter {
        void GetUsersUserIdMissions(String userId,Integer pageIndex);

        void GetMissionsRecommend(Integer pageIndex);

        /**
         * This request takes only the mission id and no page index.
         */
        void GetMissionContents(Integer mission_id);
    }

    interface View extends BaseView {
        //任务列表
        void GetUsersUserIdMissions_Fail();
        void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response);

        //推荐的任务
        void GetMissionsRecommend_Success(GetMissionsRecommendResponse response);
        void GetMissionsRecommend_Fail();

        //任务下的文章列表
        void GetMissionContents_Success(GetContentsResponse response);
        void GetMissionContents_Fail();
    }
}
