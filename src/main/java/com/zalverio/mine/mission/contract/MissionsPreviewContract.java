/*
 * Contract for previewing a mission before joining it. The presenter fetches the mission by id and
 * sends a join request, and each is answered by a success or fail callback. joinMissionsSuccess
 * carries no data because the join response has no body.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsPreviewContract  {


    interface View extends BaseView {


        void getMissionsDesDataSuccess(UserMissions bean);

        void getMissionsDesDataFail();

        void joinMissionsSuccess();

        void joinMissionsFail();

    }

    interface Presenter extends BasePresenter {

        void getMissionsDesData(int missionId);

        void joinMissions(int missionId);
    }

}
