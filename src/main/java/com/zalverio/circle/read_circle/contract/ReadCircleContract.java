package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.response.club.GetClubsClubIdMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.user.GetPromoterResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * The main circle screen: content feed, praise, promoter, club profile, applications, unread count
 * and recommendations.
 */
public interface ReadCircleContract {

    interface ReadCircleView extends BaseView {
        void onGetCircleContentSuccess(GetContentsResponse response);

        void onGetCircleContentFailed();

        /**
         * Praise callbacks return a position and a userId; pid from the request is not echoed.
         */
        void onDoPraiseSuccess(int position, int userId);

        void onDoPraiseFailed(int position);

        void onCancelPraiseSuccess(int position, int userId);

        void onCancelPraiseFailed(int position);

        void GetPromoter_Success(GetPromoterResponse response);

        void GetPromoter_Fail();

        void GetClubsClubId_Success(GetClubsClubIdProfileResponse message);

        /**
         * Only the club profile and unread-number failures carry an exception; the other failures
         * take none.
         */
        void GetClubsClubId_Fail(Exception e);

        void PutClubsClubIdApplications_Success();

        void PutClubsClubIdApplications_Fail();

        void GetClubsClubIdMessagesUnreadNumber_Success(GetClubsClubIdMessagesUnreadNumberResponse response);

        void GetClubsClubIdMessagesUnreadNumber_Fail(Exception e);

        /**
         * Recommendations arrive as a plain List, not a paged response.
         */
        void GetClubsRecommended_Success(List<GetClubsRecommendedResponse> listResult);

        void GetClubsRecommended_Fail();
    }

    interface ReadCirclePresenter extends BasePresenter {
        void getCircleContents(int userId);

        /**
         * future is a boxed Integer, so the type allows null.
         */
        void GetContents(Integer future);

        void praise(int id, int pid, int position);

        void cancelPraise(int id, int pid, int position);

        void GetPromoter();

        void GetClubsClubIdProfile(String clubId);

        void PutClubsClubIdApplications(String userId);

        /**
         * type is a boxed Integer and may be null.
         */
        void GetClubsClubIdMessagesUnreadNumber(String userId, Integer type);

        void GetClubsRecommended();
    }

}
