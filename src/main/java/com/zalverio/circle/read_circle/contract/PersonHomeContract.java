/*
 * Links a person home presenter to its view: loading a user's profile, missions and contents,
 * following or unfollowing the user, and praising or unpraising a feed item. Every presenter
 * method is void, and the view declares a success and a fail callback for each call. Fail
 * callbacks for the profile, contents and follow calls carry the Exception; the missions one
 * carries nothing and the praise ones carry only the list position.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.content.GetUsersUserIdContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.user.GetUsersUserIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface PersonHomeContract {

    interface View extends BaseView {

        void GetUsersUserId_Success(GetUsersUserIdResponse getUsersUserIdResponse);

        void GetUsersUserId_Fail(Exception e);

        void GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse response);

        void GetUsersUserIdMissions_Fail();

        void GetUsersUserIdContents_Success(GetUsersUserIdContentsResponse response);

        void GetUsersUserIdContents_Fail(Exception e);

        void PutFollowingUserId_Success();

        void PutFollowingUserId_Fail(Exception e);

        void DeleteFollowingUserId_Success();

        void DeleteFollowingUserId_Fail(Exception e);

        /**
         * Success carries position and user_id, failure only position; the feed_id given to praise
         * appears in neither.
         */
        void onDoPraiseSuccess(int position, int user_id);

        void onDoPraiseFailed(int position);

        void onCancelPraiseSuccess(int position, int user_id);

        void onCancelPraiseFailed(int position);
    }

    interface Presenter extends BasePresenter {

        void GetUsersUserId(String userId);

        /**
         * baby_id, offset and limit are boxed Integers, so the type allows null.
         */
        void GetUsersUserIdMissions(String userId, Integer page);

        void GetUsersUserIdContents(String userId, Integer baby_id, Integer offset, Integer limit);

        /**
         * Following and unfollowing take the user id as a String, while praise takes int ids.
         */
        void PutFollowingUserId(String userId);

        void DeleteFollowingUserId(String userId);

        void praise(int position, int user_id, int feed_id);

        void cancelPraise(int position, int user_id, int feed_id);
    }

}
