/*
 * Declares the Retrofit endpoints for a user's babies: listing, creating, reading, updating and
 * deleting one, uploading an avatar, and fetching and answering the questionnaire. Each method
 * returns an rx Observable that emits the decoded response body.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;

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

/**
 * 宝宝 api. Paths are relative to the base URL the service is built with.
 */
public interface BabyApiService {

    @GET("babies")
    Observable<List<Baby>> GetBabies();

    @POST("babies")
    Observable<Baby> addBaby(@Body AddBabyParams params);

    @GET("babies/{baby_id}")
    Observable<Baby> GetBabyInfo(@Path("baby_id") String baby_id);

    @PUT("babies/{baby_id}")
    Observable<Baby> modifyBabyInfo(@Path("baby_id") String baby_id, @Body ModifyBabyInfoParams params);

    /**
     * Void means the response body is discarded, so subscribers see only completion or an error.
     */
    @DELETE("babies/{baby_id}")
    Observable<Void> DeleteBabiesBabyId(@Path("baby_id") String baby_id);

    /**
     * A MultipartBody is already a RequestBody, so Retrofit sends it without a converter and with
     * its own multipart content type; the caller builds the parts.
     */
    @POST("babies/avatars")
    Observable<PostBabiesAvatarsResponse> PostBabiesAvatars(@Body MultipartBody multipartBody);

    /**
     * The questionnaire comes before the baby exists: it is asked for the picked birthday.
     */
    @GET("babies/questionnaire")
    Observable<QuestionNaire> GetBabiesQuestionnaire(@Query("birthday") String birthday);

    /**
     * qst_key fills the path segment, and birthday travels as a query parameter here just as in
     * GetBabiesQuestionnaire; a null birthday is left out of the query.
     */
    @PUT("babies/questionnaire/{qst_key}")
    Observable<QuestionNaire> PutBabiesQuestionnaireQstKey(@Path("qst_key") String qst_key, @Query("birthday") String birthday, @Body AnswerQuestionNaireParams params);
}
