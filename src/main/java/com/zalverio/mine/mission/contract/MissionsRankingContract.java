/*
 * Contract for loading a mission's ranking. The presenter takes the mission id, a query condition
 * string and a type. The View receives the whole ranking response, or a failure with no detail.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRankingResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsRankingContract  {

    interface View extends BaseView {
        void getMissionsRankingSuccess(GetMissionsMissionIdRankingResponse bean);
        void getMissionsRankingFail();
    }

    interface Presenter extends  BasePresenter {

        void getMissionsRanking(int missionId, String queryCondition, int type);

    }

}
