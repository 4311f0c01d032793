/*
 * Declares the single Retrofit endpoint that lists the users of one class in one club. Both ids
 * fill path segments, and a null keyword, offset or limit drops out of the query.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 机构的班级 api. Paths are relative to the base URL the service is built with.
 */
public interface ClassApiService {

    @GET("clubs/{club_id}/classes/{class_id}/users")
    Observable<GetClubsClubIdUsersResponse> GetClubsClubIdClassesClassIdUsers(@Path("club_id") String club_id, @Path("class_id") String class_id, @Query("keyword") String keyword, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
