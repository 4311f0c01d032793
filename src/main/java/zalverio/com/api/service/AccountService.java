/*
 * Retrofit turns each method into an HTTP call, taking the verb and relative path from its
 * annotation, and create in AccountApiWrapper generates the implementation. @Body parameters are
 * written by the Retrofit instance's converters, while MultipartBody values are sent as they are.
 * Each method returns a cold rx Observable that sends the request on subscription and emits the
 * decoded answer once.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.ModifyPasswordParams;
import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.param.account.PhoneLoginParams;
import zalverio.com.api.data.param.account.RegisterParams;
import zalverio.com.api.data.param.account.ResetPwdParams;
import zalverio.com.api.data.param.account.RevokeLogOffParam;
import zalverio.com.api.data.param.account.UpdateInfo;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.param.account.bindMobileParams;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.param.school.ConfigurationLogParams;
import zalverio.com.api.data.param.school.ErrorLogParams;
import zalverio.com.api.data.param.school.UpdataLogParams;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.account.UserEntity;
import zalverio.com.api.data.response.hot.HotUpdateInfo;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.data.response.user.PostAppsZalverioUserCoversResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 账号 api. Paths are relative to the base URL the service is built with.
 */
public interface AccountService {

    /**
     * Relative paths without a leading slash resolve under the base URL's path, which Retrofit
     * requires to end in a slash.
     */
    @POST("login")
    Observable<UserEntity> login(@Body LoginParams params);

    @POST("phone_login")
    Observable<UserEntity> phoneLogin(@Body PhoneLoginParams params);

    @POST("register")
    Observable<UserEntity> register(@Body RegisterParams params);

    @GET("userinfo")
    Observable<User> getUserInfo();

    /**
     * Same path as getUserInfo, but a PUT with a body; both answer with a User.
     */
    @PUT("userinfo")
    Observable<User> modifyUserInfo(@Body ModifyUserInfoParams params);

    /**
     * Query names match the parameter names, and Retrofit URL-encodes the values.
     */
    @GET("oauth_account")
    Observable<CheckThirdAccount> checkThirdAccount(@Query("sns_user_id") String sns_user_id, @Query("type") String type);

    /**
     * Shares oauth_account with checkThirdAccount: GET there, POST with a body here.
     */
    @POST("oauth_account")
    Observable<UserEntity> bindThirdAccount(@Body BindUserParams params);

    @GET("is_sns_account")
    Observable<CheckSnsUsername> checkSnsUsername(@Query("mobile") String mobile);

    /**
     * Both query values are required by type; the int is sent even as 0.
     */
    @GET("account_exist")
    Observable<CheckMobile> checkMobile(@Query("account") String account, @Query("mobile_country_code") int mobile_country_code);

    @POST("reset_password")
    Observable<CommonMessage> resetPwd(@Body ResetPwdParams params);

    @POST("activate_account")
    Observable<CommonMessage> activateAccount(@Body ResetPwdParams params);

    @PUT("password")
    Observable<CommonMessage> modifyPassword(@Body ModifyPasswordParams params);

    @POST("bind_mobile")
    Observable<BindMobile> bindMobile(@Body bindMobileParams params);

    /**
     * The three upload endpoints take a ready MultipartBody; Retrofit adds no part names of its
     * own.
     */
    @POST("users/avatars")
    Observable<UploadAvatar> uploadUserAvatar(@Body MultipartBody multipartBody);

    @POST("users/covers")
    Observable<PostAppsZalverioUserCoversResponse> PostUserCovers(@Body MultipartBody multipartBody);

    @POST("feedbacks/images")
    Observable<List<String>> uploadFeedBackImage(@Body MultipartBody multipartBody);

    @POST("feedbacks")
    Observable<FeedBackResponse> feedback(@Body FeedBackParams params);

    @GET("user/urls")
    Observable<StoreUrlResponse> getUserStoreUrl();

    /**
     * GET and POST on logoff are two different calls; the POST sends no body.
     */
    @GET("logoff")
    Observable<CanLogOffResponse> canLogoff();

    @POST("logoff")
    Observable<String> logoff();

    @POST("logoff/revoke")
    Observable<String> revokeLogOff(@Body RevokeLogOffParam param);

    @POST("logout")
    Observable<String> logout();

    @GET("oss/audio")
    Observable<AudioInfo> accessAudioauthentication();

    /**
     * {video_id} is replaced by the URL-encoded argument; a null argument throws
     * IllegalArgumentException.
     */
    @GET("vod/videos/{video_id}")
    Observable<VodVideoInfo> getVodVideoInfo(@Path("video_id") String video_id);

    @GET("apps/version")
    Observable<UpdateInfo> updataApp();

    /**
     * A null version is left out of the query.
     */
    @GET("apps/patch")
    Observable<HotUpdateInfo> hotUpdataApp(@Query("version") String version);

    /**
     * For a Void return type Retrofit discards the response body, so the value emitted is null.
     */
    @POST("logs/patch")
    Observable<Void> updataLog(@Body UpdataLogParams params);

    @POST("logs/configuration")
    Observable<Void> uploadConfigurationLog(@Body ConfigurationLogParams params);

    @POST("logs/error")
    Observable<Void> uploadErrorLog(@Body ErrorLogParams params);
}
