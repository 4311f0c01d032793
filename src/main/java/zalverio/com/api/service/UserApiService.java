/*
 * Declares the Retrofit endpoints for one user's profile and for app-sharing data; both return
 * Observables that send the request when subscribed.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.user.GetSharingAppResponse;
import zalverio.com.api.data.response.user.GetUsersUserIdResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 用户 api. Paths are relative to the base URL the service is built with.
 */
public interface UserApiService {

    @GET("users/{user_id}")
    Observable<GetUsersUserIdResponse> GetUsersUserId(@Path("user_id") String user_id);

    @GET("sharing/app")
    Observable<GetSharingAppResponse> GetSharingApp(@Query("open_id") String open_id);
}
