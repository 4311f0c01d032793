package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRecordsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * Loads the records response for one mission id and a creation date.
 */
public interface TodayMissionsContract {


    interface View extends BaseView {
        void getTodayMissionsSuccess(GetMissionsMissionIdRecordsResponse bean);
        void getTodayMissionsFail();

    }

    interface Presenter extends BasePresenter {

        void getTodayMissions(int missionId, String createDate);

    }

}
