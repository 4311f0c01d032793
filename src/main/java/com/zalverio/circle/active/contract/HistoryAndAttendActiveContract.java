/*
 * Contract for one paged list that serves two screens, where both requests report through the same
 * pair of callbacks and the same response type.
 */
package com.zalverio.circle.active.contract;

import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface HistoryAndAttendActiveContract {

    public interface View extends BaseView {
        void onGetRequestDataSuccess(GetClubsClubIdActivitiesInactiveResponse response);

        void onGetRequestDataFail();

    }

    public interface Presenter extends BasePresenter {
        /**
         * The implementation accepts only "History_Active_Pager" or "Attend_Active_Pager" as the
         * type.
         */
        void getRequestData(String type, int page);
    }
}
