/*
 * Pairs the activity home screen's view and presenter: getClubActive fetches the club's current
 * activities as a list and getClubHistoryActive fetches past ones as a paged response, each
 * answering through its own success or fail callback. Neither call takes a club id.
 */
package com.zalverio.circle.active.contract;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface ActiveHomeContract {

    public interface View extends BaseView {
        void onGerClubActiveSuccess(ArrayList<ActivitiesActivityResponse> activitiesActivityResponses);

        void onGerClubActiveFail();

        void onGerClubHistoryActiveSuccess(GetClubsClubIdActivitiesInactiveResponse responses);

        void onGerClubHistoryActiveFail();
    }

    public interface Presenter extends BasePresenter {
        void getClubActive();

        void getClubHistoryActive();
    }
}
