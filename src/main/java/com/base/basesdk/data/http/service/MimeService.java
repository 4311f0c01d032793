/*
 * Declares the mine section's HTTP calls as Retrofit methods, each returning an RxJava Observable
 * that carries out the request when subscribed. Paged lists come in overload pairs. The form with
 * no offset fetches the first page. The form with an offset takes the next value from the previous
 * page's answer, as text. @Path arguments fill the URL placeholders and @Body objects are
 * serialized as the request body.
 */
package com.base.basesdk.data.http.service;

import com.base.basesdk.data.response.mineResponse.ATTENTIONS;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.data.response.mineResponse.FANS;
import com.base.basesdk.data.response.mineResponse.Feedback;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import com.base.basesdk.data.response.mineResponse.Share;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import zalverio.com.api.data.param.account.ModifyPasswordParams;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.api.data.response.mineResponse.Province;

/**
 * Retrofit interface for the mine section (MimeApiWrapper), with paths from the host's root as in
 * FoundService.
 */
public interface MimeService {

    @GET("ayb/v2/babies/{baby_id}/contents")
    Observable<CONTENTS> getCurrentUserBabyRecords(@Path("baby_id") int baby_id, @Query("offset") String offset);

    @GET("ayb/v2/babies/{baby_id}/contents")
    Observable<CONTENTS> getCurrentUserBabyRecords(@Path("baby_id") int baby_id);

    @GET("ayb/v2/babies/{baby_id}")
    Observable<Baby> getBabyInfo(@Path("baby_id") int baby_id);

    @DELETE("ayb/v2/babies/{baby_id}")
    Observable<String> delBaby(@Path("baby_id") int baby_id);

    @GET("ayb/v2/sharing/app")
    Observable<Share> getShareAppUrl();

    @GET("ayb/v2/provinces")
    Observable<List<Province>> getProvinces();

    @GET("ayb/v2/provinces/{province_id}/cities")
    Observable<List<City>> getCities(@Path("province_id") int province_id);

    @POST("ayb/v2/babies")
    Observable<AddBaby> addBaby(@Body AddBabyParams params);

    @GET("ayb/v2/babies/{baby_id}/questionnaire")
    Observable<QuestionNaire> getQuestionNaire(@Path("baby_id") int baby_id);

    @PUT("ayb/v2/babies/{baby_id}/questionnaire/{qst_key}")
    Observable<QuestionNaire> answerQuestionNaire(@Path("baby_id") int baby_id, @Path("qst_key") String qst_key, @Body AnswerQuestionNaireParams params);

    /**
     * The whole MultipartBody is sent as the request body, so its own multipart content type and
     * boundary go with it; the caller builds the parts.
     */
    @POST("ayb/v2/babies/avatars")
    Observable<UploadAvatar> uploadBabyAvatar(@Body MultipartBody multipartBody);

    /**
     * A null baby_id is dropped from the query, which gives the same request as the no-argument
     * form below.
     */
    @GET("ayb/v2/sharing/contents")
    Observable<Share> getShareUserOrBabyArticles(@Query("baby_id") String baby_id);

    @GET("ayb/v2/sharing/contents")
    Observable<Share> getShareUserOrBabyArticles();

    @GET("ayb/v2/user/contents")
    Observable<CONTENTS> getCurrentUserArticles(@Query("offset") String offset);

    @GET("ayb/v2/user/contents")
    Observable<CONTENTS> getCurrentUserArticles();

    @POST("account/v1/logout")
    Observable<String> logout();

    @POST("ayb/v2/feedbacks")
    Observable<Feedback> feedback(@Body FeedBackParams params);

    @PUT("account/v1/password")
    Observable<CommonMessage> modifyPassword(@Body ModifyPasswordParams params);

    /**
     * This is the DELETE twin of attention below, on the same path. friend_user_id is text, so an
     * int id such as AttentionFans.getFollowing_id() must be turned into a string first.
     */
    @DELETE("ayb/v2/user/following/{friend_user_id}")
    Observable<String> cancelAttention(@Path("friend_user_id") String friend_user_id);

    /**
     * ATTENTIONS.next is an int, so it is turned into text here; for example, a next of 20 is sent
     * as offset=20.
     */
    @GET("ayb/v2/user/following")
    Observable<ATTENTIONS> getAttentions(@Query("offset") String offset);

    @GET("ayb/v2/user/following")
    Observable<ATTENTIONS> getAttentions();

    @GET("ayb/v2/users/{user_id}/following")
    Observable<ATTENTIONS> getOtherAttentions(@Path("user_id") String user_id, @Query("offset") String offset);

    @GET("ayb/v2/users/{user_id}/following")
    Observable<ATTENTIONS> getOtherAttentions(@Path("user_id") String user_id);

    /**
     * home_user_id is an int, while HomapageResponse gives ids as text; a user_id of "42" from
     * there must be parsed to 42 first.
     */
    @GET("ayb/v2/users/{home_user_id}/homepage")
    Observable<HomapageResponse> getUserHomepage(@Path("home_user_id") int home_user_id);

    /**
     * Typed Void, so no answer model is built; a subscriber only sees completion or an error.
     */
    @PUT("ayb/v2/user/following/{friend_user_id}")
    Observable<Void> attention(@Path("friend_user_id") String friend_user_id);

    @GET("ayb/v2/user/followers")
    Observable<FANS> getFans(@Query("offset") String offset);

    @GET("ayb/v2/user/followers")
    Observable<FANS> getFans();

    /**
     * Both path ids are required; only offset may be left out, by using the overload below.
     */
    @GET("ayb/v2/users/{user_id}/babies/{baby_id}/contents")
    Observable<CONTENTS> getOtherUserBabyRecords(@Path("user_id") int user_id, @Path("baby_id") int baby_id, @Query("offset") String offset);

    @GET("ayb/v2/users/{user_id}/babies/{baby_id}/contents")
    Observable<CONTENTS> getOtherUserBabyRecords(@Path("user_id") int user_id, @Path("baby_id") int baby_id);

    @GET("ayb/v2/users/{user_id}/contents")
    Observable<CONTENTS> getOtherUserArticles(@Path("user_id") int user_id, @Query("offset") String offset);

    @GET("ayb/v2/users/{user_id}/contents")
    Observable<CONTENTS> getOtherUserArticles(@Path("user_id") int user_id);
}
