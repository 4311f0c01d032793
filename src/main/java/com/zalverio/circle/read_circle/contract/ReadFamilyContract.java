/*
 * Couples a member list view with a presenter that loads users for a club or otherwise and follows
 * or unfollows a user. Only the list success carries a response, and every fail callback carries
 * the Exception.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ReadFamilyContract {

    interface View extends BaseView {

        void GetClubsClubIdUsers_Success(GetClubsClubIdUsersResponse getClubsClubIdUsersResponse);

        void GetClubsClubIdUsers_Fail(Exception e);

        void PutFollowingUserId_Success();

        void PutFollowingUserId_Fail(Exception e);

        void DeleteFollowingUserId_Success();

        void DeleteFollowingUserId_Fail(Exception e);

    }

    interface Presenter extends BasePresenter {

        //获取所有用户
        void GetClubsClubIdUsers(boolean isClub, String clubId, String keyword, Integer classId, Integer offset);

        void PutFollowingUserId(String user_id);

        void DeleteFollowingUserId(String user_id);

    }

}
