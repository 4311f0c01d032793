/*
 * Pairs the mission screen's view callbacks with the presenter requests. The presenter asks for a
 * page of a user's missions or for a mission's contents, and the view gets each result through the
 * matching _Success or _Fail method.
 */
package com.zalverio.circle.missions.contract;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsContract {

    interface View extends BaseView {

        void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse data);

        void GetUsersUserIdMissions_Fail();

        void GetMissionContents_Success(GetContentsResponse data);

        void GetMissionContents_Fail();
    }


    interface Presenter extends BasePresenter {

        /**
         * offset selects the page. The implementing presenter fixes the page size.
         */
        void GetUsersUserIdMissions(String user_id,Integer offset);

        void GetMissionContents(Integer mission_id);
    }
}
