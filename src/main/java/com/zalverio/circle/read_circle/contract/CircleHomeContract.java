/*
 * Pairs a club home presenter with the view it answers: loading a club's member list and profile,
 * removing a member, and applying to join. Every presenter method is void, and the view declares a
 * success and a fail callback for each call; only the two lookups' fail callbacks carry the
 * Exception.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CircleHomeContract {

    interface View extends BaseView {

        void GetClubsClubIdUsers_Success(GetClubsClubIdUsersResponse getClubsClubIdUsersResponse);

        void GetClubsClubIdUsers_Fail(Exception e);

        void GetClubsClubId_Success(GetClubsClubIdProfileResponse getClubsClubIdResponse);

        void GetClubsClubId_Fail(Exception e);

        void DeleteClubsClubIdUsersUserId_Success();

        void DeleteClubsClubIdUsersUserId_Fail();

        void PutClubsClubIdApplications_Success();

        void PutClubsClubIdApplications_Fail();

    }

    interface Presenter extends BasePresenter {

        /**
         * status, class_id, offset and limit are boxed Integers, so callers may pass null for any
         * of them.
         */
        void GetClubsClubIdUsers(String clubId, String searchText, Integer status, Integer class_id, Integer offset, Integer limit);

        /**
         * The view's callbacks for this are named GetClubsClubId_Success and GetClubsClubId_Fail,
         * without Profile.
         */
        void GetClubsClubIdProfile(String clubId);

        void DeleteClubsClubIdUsersUserId(String clubId, String userId);

        void PutClubsClubIdApplications(String clubId);

    }

}
