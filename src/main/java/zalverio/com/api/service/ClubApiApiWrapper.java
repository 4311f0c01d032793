/*
 * Gives callers one shared entry point to club profiles, club member lists, recommended clubs,
 * club applications and the promoter record. Each method gets the proxy through getClubApiService,
 * forwards its arguments to the same-named ClubApiService method, and composes
 * BaseApi.defaultSchedulers onto the Observable. The proxy is kept in a static field built from
 * CommonUrl.UserApiService_BaseUrl, which is read only while that field is null, so the URL must
 * be set before the first request.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.data.response.user.GetPromoterResponse;

import java.util.List;

import rx.Observable;

/**
 * Singleton wrapper over {@link ClubApiService} (机构（读书圈）). The service is built on first use against
 * CommonUrl.UserApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ClubApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Separate from ClassApiApiWrapper's field even though both use the same base URL, so each
     * wrapper's clearService nulls only its own proxy.
     */
    private static ClubApiService ClubApiService;

    private static ClubApiApiWrapper INSTANCE = null;

    public static ClubApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClubApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Reads the base URL only while the field is null, so a URL changed later is ignored until
     * clearService runs.
     */
    public ClubApiService getClubApiService() {
        if (ClubApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.UserApiService_BaseUrl);
            ClubApiService = BaseApi.getRetrofit(CommonUrl.UserApiService_BaseUrl).create(zalverio.com.api.service.ClubApiService.class);
        }
        return ClubApiService;
    }

    @Override
    public void clearService() {
        ClubApiService = null;
    }

    public Observable<GetClubsClubIdProfileResponse> GetClubsClubIdProfile(String club_id) {
        return getClubApiService().GetClubsClubIdProfile(club_id)
                .compose(BaseApi.<GetClubsClubIdProfileResponse>defaultSchedulers());
    }

    /**
     * Arguments pass through unchanged and in this order. Because they are boxed, any of the five
     * after club_id may be null here.
     */
    public Observable<GetClubsClubIdUsersResponse> GetClubsClubIdUsers(String club_id, String keyword, Integer status, Integer class_id, Integer offset, Integer limit) {
        return getClubApiService().GetClubsClubIdUsers(club_id, keyword, status, class_id, offset, limit)
                .compose(BaseApi.<GetClubsClubIdUsersResponse>defaultSchedulers());
    }

    public Observable<List<GetClubsRecommendedResponse>> GetClubsRecommended() {
        return getClubApiService().GetClubsRecommended()
                .compose(BaseApi.<List<GetClubsRecommendedResponse>>defaultSchedulers());
    }

    /**
     * Only the club id is passed on; nothing else goes to the service call.
     */
    public Observable<Void> PutClubsClubIdApplications(String club_id) {
        return getClubApiService().PutClubsClubIdApplications(club_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Takes no arguments and, like the other methods, is served by the proxy built from
     * UserApiService_BaseUrl.
     */
    public Observable<GetPromoterResponse> GetPromoter() {
        return getClubApiService().GetPromoter()
                .compose(BaseApi.<GetPromoterResponse>defaultSchedulers());
    }
}
