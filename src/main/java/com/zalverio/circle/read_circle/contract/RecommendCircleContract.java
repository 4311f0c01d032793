/*
 * Lets a presenter fetch the recommended clubs and apply to one club by id, and the view has a
 * success and a fail callback for each call; only the list success carries data.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface RecommendCircleContract {

    interface View extends BaseView {

        void GetClubsRecommended_Success(List<GetClubsRecommendedResponse> listResult);

        void GetClubsRecommended_Fail();

        void PutClubsClubIdApplications_Success();

        void PutClubsClubIdApplications_Fail();
    }

    interface Presenter extends BasePresenter {

        void GetClubsRecommended();

        /**
         * The parameter is named clubId, while the callbacks refer to club applications.
         */
        void PutClubsClubIdApplications(String clubId);
    }

}
