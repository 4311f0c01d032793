/*
 * Declares the four Retrofit requests for followed users and followers. The two list requests
 * return the same response type and page with offset and limit. The two edits name one user in the
 * path, with PUT adding the follow and DELETE removing it.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.following.FollowingResponse;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 关注、粉丝 api. Paths are relative to the base URL the service is built with.
 */
public interface FollowingApiService {

    @GET("following")
    Observable<FollowingResponse> GetFollowing(@Query("offset") int offset, @Query("limit") int limit);

    @GET("followers")
    Observable<FollowingResponse> GetFollowers(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Retrofit URL-encodes user_id into one path segment and rejects a null value.
     */
    @PUT("following/{user_id}")
    Observable<Void> PutFollowingUserId(@Path("user_id") String user_id);

    @DELETE("following/{user_id}")
    Observable<Void> DeleteFollowingUserId(@Path("user_id") String user_id);
}
