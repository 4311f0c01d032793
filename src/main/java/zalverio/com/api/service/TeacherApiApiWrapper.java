/*
 * Lazily builds one Retrofit proxy for the teacher endpoints from the course base URL, and passes
 * every call's Observable through BaseApi.defaultSchedulers(). The wrapper is a singleton
 * registered with BaseApi when it is created. clearService discards the cached proxy so that the
 * next request rebuilds it against the current base URL.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.api.data.response.teacher.GetPresentedResponse;
import zalverio.com.api.data.response.teacher.GetRewardResponse;
import zalverio.com.api.data.response.teacher.GetWalletResponse;

import java.util.List;

import rx.Observable;

public final class TeacherApiApiWrapper implements BaseApi.ClearWrapper {
    private static TeacherApiApiWrapper INSTANCE;
    /**
     * Static, so one proxy is shared by every caller; it is null before first use and after
     * clearService.
     */
    private static TeacherApiService TeacherApiService;

    /**
     * Get ApiWrapper Instance;
     *
     * @return ApiWrapper
     */
    public static TeacherApiApiWrapper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new TeacherApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public TeacherApiService getTeacherApiService() {
        if(TeacherApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.CourseApiService_BaseUrl);
            // The field named TeacherApiService hides the type name in this expression, hence the
            // fully qualified class literal.
            TeacherApiService = BaseApi.getRetrofit(CommonUrl.CourseApiService_BaseUrl).create(zalverio.com.api.service.TeacherApiService.class);
        }
        return TeacherApiService;
    }

    @Override
    public void clearService() {
        TeacherApiService = null;
    }

    /**
     * 获取所有课程
     */
    public Observable<List<GetCoursesResponse>> GetCourses() {
        return getTeacherApiService().GetCourses()
                .compose(BaseApi.<List<GetCoursesResponse>>defaultSchedulers());
    }

    /**
     * 获取被赠送的课程分页列表
     *
     * @param offset offset
     * @param limit limit
     */
    public Observable<GetPresentedResponse> GetPresented(Integer offset, Integer limit) {
        // offset and limit are boxed Integers passed through unchanged, and Retrofit leaves a null
        // @Query value out of the URL, so null means the parameter is not sent.
        return getTeacherApiService().GetPresented(offset, limit)
                .compose(BaseApi.<GetPresentedResponse>defaultSchedulers());
    }

    /**
     * 获取分销收益
     *
     * @param course_id course_id
     * @param days days
     * @param offset offset
     * @param limit limit
     */
    public Observable<GetRewardResponse> GetReward(Integer course_id, Integer days, Integer offset, Integer limit) {
        // All four filters follow the same null rule, so a caller can, for example, leave
        // course_id null and send only days, offset and limit.
        return getTeacherApiService().GetReward(course_id, days, offset, limit)
                .compose(BaseApi.<GetRewardResponse>defaultSchedulers());
    }

    /**
     * 获取结算信息
     */
    public Observable<GetWalletResponse> GetWallet() {
        return getTeacherApiService().GetWallet()
                .compose(BaseApi.<GetWalletResponse>defaultSchedulers());
    }

}
