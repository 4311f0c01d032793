/*
 * Declares the mission HTTP endpoints as a Retrofit interface. Retrofit turns each annotated
 * method into a request whose relative path has no leading slash, so it resolves under the base
 * URL the wrapper passes to BaseApi.getRetrofit. Each method returns an RxJava Observable of the
 * parsed body. @Path arguments fill the braces in the path, @Query arguments become URL
 * parameters, and @Body arguments become the request body, serialized by the converter configured
 * on that Retrofit.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.mission.CreateMissionsParam;
import zalverio.com.api.data.param.mission.PutMissionsMissionIdRequestParam;
import zalverio.com.api.data.param.mission.PutMissionsValidationTitleRequestParam;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.GetMissionsMissionIdRankingResponse;
import zalverio.com.api.data.response.mission.GetMissionsMissionIdRecordsResponse;
import zalverio.com.api.data.response.mission.GetMissionsRecommendResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsMissionIdContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.MissionsUserBean;
import zalverio.com.api.data.response.mission.PostMissionsImageResponse;
import zalverio.com.api.data.response.mission.UserMissions;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MissionApiService {
    /**
     * The response is typed as Void, so callers learn only whether the request succeeded, not any
     * parsed content.
     */
    @PUT("missions/validation/title")
    Observable<Void> PutMissionsValidationTitle(@Body PutMissionsValidationTitleRequestParam param);

    @GET("missions/{mission_id}")
    Observable<UserMissions> GetMissionsMissionId(@Path("mission_id") String mission_id);

    @GET("missions/{mission_id}/contents")
    Observable<BaseOffsetResponse<Content>> GetMissionsMissionIdContents(@Path("mission_id") String mission_id, @Query("type") String type, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("missions/{mission_id}/ranking")
    Observable<GetMissionsMissionIdRankingResponse> GetMissionsMissionIdRanking(@Path("mission_id") String mission_id, @Query("type") String type, @Query("page") Integer page, @Query("per_page") Integer per_page);

    /**
     * month goes into the query string as the raw string given; it is not formatted or validated
     * here.
     */
    @GET("missions/{mission_id}/records")
    Observable<GetMissionsMissionIdRecordsResponse> GetMissionsMissionIdRecords(@Path("mission_id") String mission_id, @Query("month") String month);

    @GET("missions/{mission_id}/users")
    Observable<BasePageResponse<MissionsUserBean>> GetMissionsMissionIdUsers(@Path("mission_id") String mission_id, @Query("page") Integer page, @Query("per_page") Integer per_page);

    @GET("missions/recommend")
    Observable<GetMissionsRecommendResponse> GetMissionsRecommend(@Query("page") Integer page, @Query("per_page") Integer per_page);

    @GET("users/{user_id}/missions")
    Observable<GetUsersUserIdMissionsResponse> GetUsersUserIdMissions(@Path("user_id") String user_id, @Query("page") Integer page, @Query("per_page") Integer per_page);

    /**
     * Both path values are bound by name, not position; for example ("u1", "m2") yields
     * users/u1/missions/m2/contents.
     */
    @GET("users/{user_id}/missions/{mission_id}/contents")
    Observable<GetUsersUserIdMissionsMissionIdContentsResponse> GetUsersUserIdMissionsMissionIdContents(@Path("user_id") String user_id, @Path("mission_id") String mission_id, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * MultipartBody is already an OkHttp RequestBody, so Retrofit sends it without conversion,
     * with its own multipart content type.
     */
    @POST("missions/image")
    Observable<PostMissionsImageResponse> PostMissionsImage(@Body MultipartBody multipartBody);

    @POST("missions")
    Observable<UserMissions> createMissions(@Body CreateMissionsParam createMissionsParam);

    /**
     * The Java parameter is called missionId, but the annotation value mission_id is what binds it
     * to the placeholder.
     */
    @PUT("missions/{mission_id}")
    Observable<UserMissions> PutMissionsMissionId(@Path("mission_id") String missionId, @Body PutMissionsMissionIdRequestParam param);

    //加入任务
    @PUT("missions/{mission_id}/join")
    Observable<Void> joinMissions(@Path("mission_id") String missionId);

    /**
     * Offset-paged like the per-mission contents call, but with no path parameter.
     */
    @GET("missions/contents")
    Observable<GetContentsResponse> GetMissionContents(@Query("offset") Integer offset, @Query("limit") Integer limit);
}
