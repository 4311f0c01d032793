/*
 * Retrofit declarations for the recommended, learned, learning and purchased course lists, each a
 * GET returning an RxJava Observable of its response type; paths are relative to the base URL the
 * wrapper supplies.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.learn.GetCoursesLearnedResponse;
import zalverio.com.api.data.response.learn.GetCoursesLearningResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedRecommendResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LearnApiService {

    /**
     * 获取购买的课程的推荐课程
     */
    @GET("courses/purchased/recommend")
    Observable<GetCoursesPurchasedRecommendResponse> GetCoursesPurchasedRecommend();

    /**
     * 已学完接口
     *
     */
    @GET("courses/learned")
    Observable<GetCoursesLearnedResponse> GetCoursesLearned(
            @Query("type") Integer type,
            @Query("page") Integer page,
            @Query("per_page") Integer per_page,
            @Query("sort") String sort
    );

    /**
     * 正在学接口
     *
     */
    @GET("courses/learning")
    Observable<GetCoursesLearningResponse> GetCoursesLearning(
            @Query("type") Integer type,
            @Query("page") Integer page,
            @Query("per_page") Integer per_page,
            @Query("sort") String sort
    );


    /**
     * 已购买接口
     */
    @GET("courses/purchased")
    Observable<GetCoursesPurchasedResponse> GetCoursesPurchased(
            @Query("type") Integer type,
            @Query("page") Integer page,
            @Query("per_page") Integer per_page
    );

}
