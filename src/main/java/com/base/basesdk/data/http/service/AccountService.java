/*
 * Declares the account and SMS HTTP endpoints as a Retrofit interface, whose proxy
 * AccountApiWrapper creates and calls. Each method maps to one relative path that is resolved
 * against the Retrofit base URL. @Body objects are serialized by the converter on that Retrofit
 * instance, @Query values are appended to the URL, and @Path values are substituted into it.
 */
package com.base.basesdk.data.http.service;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.param.ModifyUserInfoParams;
import com.base.basesdk.data.param.RegisterParams;
import com.base.basesdk.data.param.ResetPwdParams;
import com.base.basesdk.data.param.SMSCodeParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.param.bindMobileParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.CheckMobile;
import com.base.basesdk.data.response.CheckSMSCode;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.CheckThirdAccount;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.data.response.Login;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.StoreUrlResponse;
import com.base.basesdk.data.response.User;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountService {
    /**
     * login
     */
    @POST("account/v1/login")
    Observable<UserEntity> login(@Body LoginParams loginParams);

    @GET("account/v1/userinfo")
    Observable<User> getUserInfo();

    @GET("account/v1/user/babies")
    Observable<List<Baby>> getBabies();


    @PUT("account/v1/user/babies/{baby_id}")
    Observable<Baby> modifyBabyInfo(@Path("baby_id")int baby_id,@Body ModifyBabyInfoParams param);


    @POST("account/v1/register")
    Observable<Login> register(@Body RegisterParams params);

    @GET("account/v1/oauth_account")
    Observable<CheckThirdAccount> checkThirdAccount( @Query("sns_user_id") String sns_user_id, @Query("type") String type );

    @POST("account/v1/oauth_account")
    Observable<UserEntity> bindThirdAccount(@Body BindUserParams params);

    /**
     * The Java parameter is named username but is sent under the query name mobile, so the value
     * passed here ends up as mobile=... in the URL.
     */
    @GET("account/v1/is_sns_account")
    Observable<CheckSnsUsername> checkSnsUsername(@Query("mobile") String username);

    @POST("account/v1/reset_password")
    Observable<CommonMessage> resetPwd(@Body ResetPwdParams params);

    @POST("account/v1/activate_account")
    Observable<CommonMessage> activateAccount(@Body ResetPwdParams params);

    /**
     * The parameter named mobile is sent as the query account, paired with the numeric country
     * code.
     */
    @GET("account/v1/account_exist")
    Observable<CheckMobile> checkMobile(@Query("account") String mobile,@Query("mobile_country_code") int mobile_country_code);


    /**
     * The SMS endpoints sit under sms/v1 instead of account/v1 but resolve against the same base
     * URL.
     */
    @POST("sms/v1/verify_code")
    Observable<CheckSMSCode> checkSMSCode(@Body SMSCodeParams params);

    @POST("account/v1/bind_mobile")
    Observable<BindMobile> bindMobile(@Body bindMobileParams params);

    @POST("sms/v1/codes")
    Observable<SendSMS> sendSMS(@Body SendSMSParams params);

    @POST("account/v1/users/avatars")
    Observable<UploadAvatar> uploadUserAvatar(@Body MultipartBody multipartBody);

    /**
     * Same request shape and the same UploadAvatar reply type as the avatar upload, but a
     * different path.
     */
    @POST("account/v1/users/imageupload")
    Observable<UploadAvatar> uploadImage(@Body MultipartBody multipartBody);

    /**
     * This is a PUT, while getUserInfo is a GET on the same path; the body carries the fields to
     * change.
     */
    @PUT("account/v1/userinfo")
    Observable<UserInfo> modifyUserInfo(@Body ModifyUserInfoParams params);

    @GET("account/v1/user/urls")
    Observable<StoreUrlResponse> getUserStoreUrl();

}
