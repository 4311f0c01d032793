/*
 * Contract for a screen that shows a mission's details together with a paged list of a user's
 * diary contents. The two presenter calls are independent, and each is answered by its own success
 * or fail callback on the View. Failures carry no error detail.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsMissionIdContentsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsDiaryListContract {


    interface View extends BaseView {

        void getMissionsDesDataSuccess(UserMissions bean);

        void getMissionsDesDataFail();

        void getMissionsDiaryListSuccess(GetUsersUserIdMissionsMissionIdContentsResponse bean);

        void getMissionsDiaryListFail();
    }
    interface Presenter extends BasePresenter {


        void getMissionsDesData(int missionId);

        /**
         * page is a boxed Integer, so callers may pass null, and the presenter forwards it
         * unchanged.
         */
        void getMissionsDiaryList(String userId, String contentId, Integer page);

    }

}
