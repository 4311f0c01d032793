/*
 * Declares the read circle feed's presenter-view pairs, whose presenter methods are all void.
 * ReadCircleView and ReadCirclePresenter cover the feed, praise, promoter lookup, a club's
 * profile, join applications, unread message counts and recommended clubs; ReadCircleListView and
 * ReadCircleListPresenter extend them with follow and video calls and a paged feed overload.
 * ReadCircleListView gives empty default bodies to the club, promoter and GetContentsResponse
 * callbacks, so an implementer must still write the feed failure, praise and its own callbacks.
 */
package com.zalverio.circle.read_circle.contract;

import com.base.basesdk.data.response.mineResponse.CONTENTS;

import zalverio.com.api.data.response.club.GetClubsClubIdMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.data.response.user.GetPromoterResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ReadCircleContract {

    interface ReadCircleView extends BaseView {
        /**
         * ReadCircleListView overrides this with an empty default and adds an overload taking
         * CONTENTS and isLoadMore.
         */
        void onGetCircleContentSuccess(GetContentsResponse response);

        void onGetCircleContentFailed();

        /**
         * Praise callbacks are keyed by list position; success also carries the user id.
         */
        void onDoPraiseSuccess(int position, int userId);

        void onDoPraiseFailed(int position);

        void onCancelPraiseSuccess(int position, int userId);

        void onCancelPraiseFailed(int position);

        void GetPromoter_Success(GetPromoterResponse response);

        void GetPromoter_Fail();

        void GetClubsClubId_Success(GetClubsClubIdProfileResponse message);

        void GetClubsClubId_Fail(Exception e);

        void PutClubsClubIdApplications_Success();

        void PutClubsClubIdApplications_Fail();

        void GetClubsClubIdMessagesUnreadNumber_Success(GetClubsClubIdMessagesUnreadNumberResponse response);

        void GetClubsClubIdMessagesUnreadNumber_Fail(Exception e);

        void GetClubsRecommended_Success(List<GetClubsRecommendedResponse> listResult);

        void GetClubsRecommended_Fail();
    }

    interface ReadCirclePresenter extends BasePresenter {
        /**
         * Two feed loaders: getCircleContents takes a page number, GetContents a boxed startId.
         */
        void getCircleContents(int page);

        /**
         * startId is a boxed Integer, so the type allows null.
         */
        void GetContents(Integer startId);

        void praise(int position, int user_id, int contentId);

        void cancelPraise(int position, int user_id, int contentId);

        void GetPromoter();

        void GetClubsClubIdProfile(String clubId);

        void PutClubsClubIdApplications(String clubId);

        /**
         * Takes the user id and a boxed type that may be null; the count arrives in
         * GetClubsClubIdMessagesUnreadNumber_Success.
         */
        void GetClubsClubIdMessagesUnreadNumber(String userId, Integer type);

        void GetClubsRecommended();
    }

    /**
     * The older read circle screen (com.zalverio.ui.found.v.ReadCircleActivity): the feed a page at
     * a time with its load-more flag, praise, follow and video lookups. It asks for none of the club
     * calls, so their answers do nothing here.
     */
    interface ReadCircleListView extends ReadCircleView {
        /**
         * Overloads the inherited callback by parameter types, so both exist; a call with a
         * CONTENTS argument and a boolean selects this one.
         */
        void onGetCircleContentSuccess(CONTENTS contents, boolean isLoadMore);

        void onCancelAttentionSuccess(int position, int userId);

        void onCancelAttentionFailed();

        void onDoAttentionSuccess(int position, int userId);

        void onDoAttentionFailed();

        /**
         * Takes the same isAutoPlay, title, x and y parameters as getVodVideoInfo, alongside the
         * VodVideoInfo.
         */
        void onGetVodVideoInfoSuccess(VodVideoInfo vodVideoInfo, boolean isAutoPlay, String title, int x, int y);

        void onGetVodVideoInfoFailed();

        /**
         * Empty default, so a list view ignores a GetContentsResponse unless it overrides this.
         */
        @Override
        default void onGetCircleContentSuccess(GetContentsResponse response) {
        }

        @Override
        default void GetPromoter_Success(GetPromoterResponse response) {
        }

        @Override
        default void GetPromoter_Fail() {
        }

        @Override
        default void GetClubsClubId_Success(GetClubsClubIdProfileResponse message) {
        }

        @Override
        default void GetClubsClubId_Fail(Exception e) {
        }

        @Override
        default void PutClubsClubIdApplications_Success() {
        }

        @Override
        default void PutClubsClubIdApplications_Fail() {
        }

        @Override
        default void GetClubsClubIdMessagesUnreadNumber_Success(GetClubsClubIdMessagesUnreadNumberResponse response) {
        }

        @Override
        default void GetClubsClubIdMessagesUnreadNumber_Fail(Exception e) {
        }

        @Override
        default void GetClubsRecommended_Success(List<GetClubsRecommendedResponse> listResult) {
        }

        @Override
        default void GetClubsRecommended_Fail() {
        }
    }

    interface ReadCircleListPresenter extends ReadCirclePresenter {
        /**
         * ReadCircleListView's attention callbacks carry position and userId on success and
         * nothing on failure.
         */
        void attention(int position, int userId);

        void cancelAttention(int position, int userId);

        void getVodVideoInfo(String vid, boolean isAutoPlay, String title, int x, int y);
    }
}
