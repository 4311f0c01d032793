package zalverio.com.api.service;

import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.api.data.response.teacher.GetPresentedResponse;
import zalverio.com.api.data.response.teacher.GetRewardResponse;
import zalverio.com.api.data.response.teacher.GetWalletResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Null query values are left out of the URL. For example, GetReward(5, 7, 0, 20) requests
 * reward?course_id=5&days=7&offset=0&limit=20, and passing null for days drops that parameter.
 * GetCourses returns a bare list.
 */
public interface TeacherApiService {
    /**
     * 获取所有课程
     *
     * @return List<GetCoursesResponse>
     */
    @GET("courses")
    Observable<List<GetCoursesResponse>> GetCourses(
        
    );

    /**
     * 获取被赠送的课程分页列表
     *
     * @param offset offset
     * @param limit limit
     * @return GetPresentedResponse
     */
    @GET("presented")
    Observable<GetPresentedResponse> GetPresented(
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

    /**
     * 获取分销收益
     *
     * @param course_id course_id
     * @param days days
     * @param offset offset
     * @param limit limit
     * @return GetRewardResponse
     */
    @GET("reward")
    Observable<GetRewardResponse> GetReward(
        @Query("course_id") Integer course_id,
        @Query("days") Integer days,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

    /**
     * 获取结算信息
     *
     * @return GetWalletResponse
     */
    @GET("wallet")
    Observable<GetWalletResponse> GetWallet(
        
    );
}
