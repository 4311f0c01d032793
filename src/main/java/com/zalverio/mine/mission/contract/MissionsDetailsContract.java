/*
 * Contract for a screen that loads one mission's details by id. The View receives the UserMissions
 * result, or a failure callback with no error detail.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsDetailsContract  {

    interface View extends BaseView {


        void getMissionsDesDataSuccess(UserMissions bean);

        void getMissionsDesDataFail();


    }

    interface Presenter extends BasePresenter {

        void getMissionsDesData(int missionsId);


    }

}
