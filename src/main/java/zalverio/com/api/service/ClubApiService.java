/*
 * Declares the club endpoints as a Retrofit interface. A proxy built from it fills {club_id} from
 * the path argument and appends the query arguments. It returns cold RxJava Observables, so each
 * subscription sends one request.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.data.response.user.GetPromoterResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 机构（读书圈） api. Paths are relative to the base URL the service is built with.
 */
public interface ClubApiService {

    @GET("clubs/{club_id}/profile")
    Observable<GetClubsClubIdProfileResponse> GetClubsClubIdProfile(@Path("club_id") String club_id);

    /**
     * Every filter is boxed, and Retrofit leaves a null one out of the query. For example, keyword
     * null, status 1, class_id null, offset 0 and limit 20 give
     * clubs/{club_id}/users?status=1&offset=0&limit=20.
     */
    @GET("clubs/{club_id}/users")
    Observable<GetClubsClubIdUsersResponse> GetClubsClubIdUsers(@Path("club_id") String club_id, @Query("keyword") String keyword, @Query("status") Integer status, @Query("class_id") Integer class_id, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("clubs/recommended")
    Observable<List<GetClubsRecommendedResponse>> GetClubsRecommended();

    /**
     * A PUT with no body; the Void result tells subscribers only whether the request completed or
     * failed.
     */
    @PUT("clubs/{club_id}/applications")
    Observable<Void> PutClubsClubIdApplications(@Path("club_id") String club_id);

    @GET("user/promoter")
    Observable<GetPromoterResponse> GetPromoter();
}
