/*
 * Declares the Retrofit endpoints for activities: content listings, a single activity, active,
 * inactive and paged activity lists, the user's own activities, applying to an activity, and the
 * popup and banner ads. Each method returns an RxJava Observable that performs the request when
 * subscribed. Paths are relative, so they resolve against the base URL of whichever Retrofit
 * instance creates the proxy.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetActivitiesActivityIdContentsResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.api.data.response.global.AdLinkBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 
 * 文件名： ActivityApiService.java
 *
 * 描述: Activity API 接口
 */
public interface ActivityApiService {

    /**
     * Pages by offset and limit, unlike the page and per_page lists below. The boxed Integer lets
     * a caller pass null, and Retrofit then leaves that query parameter out of the URL.
     */
    @GET("activities/{activity_id}/contents")
    Observable<GetActivitiesActivityIdContentsResponse> GetActivitiesActivityIdContents(
            @Path("activity_id") String activity_id,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    @GET("activities/{activity_id}")
    Observable<ActivitiesActivityResponse> GetActivitiesActivityId(
            @Path("activity_id") String activity_id);

    /**
     * Takes no paging parameters and decodes the body straight into an ArrayList, not into a
     * wrapper response.
     */
    @GET("activities/active")
    Observable<ArrayList<ActivitiesActivityResponse>> GetClubsClubIdActivitiesActive();

    /**
     * The page and per_page values are sent as given; any default when they are null is left to
     * the server.
     */
    @GET("activities")
    Observable<GetClubsClubIdActivitiesResponse> GetClubsClubIdActivities(
            @Query("page") Integer page,
            @Query("per_page") Integer per_page);

    @GET("activities/inactive")
    Observable<GetClubsClubIdActivitiesInactiveResponse> GetClubsClubIdActivitiesInactive(
            @Query("page") Integer page,
            @Query("per_page") Integer per_page);

    /**
     * Decodes into the same response type as the inactive list, so both endpoints' JSON has to fit
     * that one class.
     */
    @GET("user/activities")
    Observable<GetClubsClubIdActivitiesInactiveResponse> GetUserActivities(
            @Query("page") Integer page,
            @Query("per_page") Integer per_page);

    /**
     * Sends a PUT with no request body, and the Void type means no response object is parsed.
     */
    @PUT("activities/{activity_id}/applications")
    Observable<Void> PubActivitiesActivityIdApplications(
            @Path("activity_id") String activity_id);

    /**
     * 获取活动弹窗广告
     *
     * @return
     */
    @GET("activities/popup")
    Observable<List<AdLinkBean>> GetActivityPopAd();

    /**
     * 获取活动页banner广告
     *
     * @return
     */
    @GET("activities/banners")
    Observable<List<AdLinkBean>> GetActivityBanners();
}
