/*
 * The View receives the whole GetUsersUserIdMissionsResponse on success and a bare failure
 * otherwise. The Presenter takes the user id as a string and the page as an int.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * Fetches a user's missions, one page per call.
 */
public interface MyMissionsContract {
    interface View extends BaseView {

        void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse bean);

        void GetUsersUserIdMissions_Fail();

    }

    interface Presenter extends BasePresenter {

        void GetUsersUserIdMissions(String userId, int page);
    }

}
