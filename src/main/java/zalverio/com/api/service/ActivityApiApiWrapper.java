/*
 * Every method fetches the shared ActivityApiService, calls the endpoint of the same name and
 * composes BaseApi.defaultSchedulers onto its Observable. The instance and the service sit in
 * static fields without locking, and getInstance registers the instance with BaseApi when it first
 * creates it. Nothing is sent before the returned Observable is subscribed.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetActivitiesActivityIdContentsResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.api.data.response.global.AdLinkBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Singleton wrapper over {@link ActivityApiService} (活动). The service is built on first use against
 * CommonUrl.ActivityApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ActivityApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Shared by every caller; the field hides the interface name, which is why
     * getActivityApiService spells out the full package.
     */
    private static ActivityApiService ActivityApiService;

    private static ActivityApiApiWrapper INSTANCE = null;

    public static ActivityApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public ActivityApiService getActivityApiService() {
        if (ActivityApiService == null) {
            // BaseApi checks the URL first; once built, the service keeps that base URL until
            // clearService.
            BaseApi.checkBaseUrlNotNull(CommonUrl.ActivityApiService_BaseUrl);
            ActivityApiService = BaseApi.getRetrofit(CommonUrl.ActivityApiService_BaseUrl).create(zalverio.com.api.service.ActivityApiService.class);
        }
        return ActivityApiService;
    }

    @Override
    public void clearService() {
        // Observables handed out earlier still use the dropped service.
        ActivityApiService = null;
    }

    public Observable<ActivitiesActivityResponse> GetActivitiesActivityId(String activity_id) {
        return getActivityApiService().GetActivitiesActivityId(activity_id)
                .compose(BaseApi.<ActivitiesActivityResponse>defaultSchedulers());
    }

    /**
     * offset and limit are boxed and passed through as given, so a null reaches the service
     * unchanged.
     */
    public Observable<GetActivitiesActivityIdContentsResponse> GetActivitiesActivityIdContents(String activity_id, Integer offset, Integer limit) {
        return getActivityApiService().GetActivitiesActivityIdContents(activity_id, offset, limit)
                .compose(BaseApi.<GetActivitiesActivityIdContentsResponse>defaultSchedulers());
    }

    /**
     * Banners and pop-up ads come back as plain lists of AdLinkBean, not paged.
     */
    public Observable<List<AdLinkBean>> GetActivityBanners() {
        return getActivityApiService().GetActivityBanners()
                .compose(BaseApi.<List<AdLinkBean>>defaultSchedulers());
    }

    public Observable<List<AdLinkBean>> GetActivityPopAd() {
        return getActivityApiService().GetActivityPopAd()
                .compose(BaseApi.<List<AdLinkBean>>defaultSchedulers());
    }

    /**
     * Offset-paged like the inactive list, while the active list below comes back whole, as an
     * ArrayList.
     */
    public Observable<GetClubsClubIdActivitiesResponse> GetClubsClubIdActivities(Integer offset, Integer limit) {
        return getActivityApiService().GetClubsClubIdActivities(offset, limit)
                .compose(BaseApi.<GetClubsClubIdActivitiesResponse>defaultSchedulers());
    }

    public Observable<ArrayList<ActivitiesActivityResponse>> GetClubsClubIdActivitiesActive() {
        return getActivityApiService().GetClubsClubIdActivitiesActive()
                .compose(BaseApi.<ArrayList<ActivitiesActivityResponse>>defaultSchedulers());
    }

    public Observable<GetClubsClubIdActivitiesInactiveResponse> GetClubsClubIdActivitiesInactive(Integer offset, Integer limit) {
        return getActivityApiService().GetClubsClubIdActivitiesInactive(offset, limit)
                .compose(BaseApi.<GetClubsClubIdActivitiesInactiveResponse>defaultSchedulers());
    }

    /**
     * Answers with the same type as GetClubsClubIdActivitiesInactive, so one page handler can
     * serve both.
     */
    public Observable<GetClubsClubIdActivitiesInactiveResponse> GetUserActivities(Integer offset, Integer limit) {
        return getActivityApiService().GetUserActivities(offset, limit)
                .compose(BaseApi.<GetClubsClubIdActivitiesInactiveResponse>defaultSchedulers());
    }

    /**
     * Void: subscribers get no value and rely on onCompleted or onError.
     */
    public Observable<Void> PubActivitiesActivityIdApplications(String activity_id) {
        return getActivityApiService().PubActivitiesActivityIdApplications(activity_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
