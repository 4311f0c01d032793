/*
 * Lazily builds the Retrofit service for the course-learning endpoints and exposes each call with
 * BaseApi.defaultSchedulers() applied. getInstance creates the singleton and registers it with
 * BaseApi. getLearnApiService builds the service against CommonUrl.CourseApiService_BaseUrl on
 * first use. clearService drops the service, so the next call rebuilds it from the current base
 * URL.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.learn.GetCoursesLearnedResponse;
import zalverio.com.api.data.response.learn.GetCoursesLearningResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedRecommendResponse;
import zalverio.com.api.data.response.learn.GetCoursesPurchasedResponse;

import rx.Observable;

public final class LearnApiApiWrapper implements BaseApi.ClearWrapper {
    private static LearnApiApiWrapper INSTANCE;
    /**
     * Static, so it is shared by every wrapper instance; it is null until first requested and
     * again after clearService.
     */
    private static LearnApiService LearnApiService;


    public static LearnApiApiWrapper getInstance() {
        // Registration with BaseApi happens only on the creating call, so repeated getInstance
        // calls do not add the wrapper again.
        if (INSTANCE == null) {
            INSTANCE = new LearnApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public LearnApiService getLearnApiService() {
        if (LearnApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.CourseApiService_BaseUrl);
            LearnApiService = BaseApi.getRetrofit(CommonUrl.CourseApiService_BaseUrl).create(LearnApiService.class);
        }
        return LearnApiService;
    }

    @Override
    public void clearService() {
        LearnApiService = null;
    }

    //已学完课程
    public Observable<GetCoursesLearnedResponse> GetCoursesLearned(
            Integer type,
            Integer page,
            Integer per_page,
            String sort
    ) {
        // Each method passes its arguments unchanged to the same-named service call, then composes
        // the shared schedulers.
        return getLearnApiService().GetCoursesLearned(type, page, per_page,sort).compose(BaseApi.defaultSchedulers());
    }

    //正在学-单个用户本人可获取查询的类型列表
    public Observable<GetCoursesLearningResponse> GetCoursesLearning(
            Integer type,
            Integer page,
            Integer per_page,
            String sort
    ) {
        return getLearnApiService().GetCoursesLearning(type, page, per_page,sort).compose(BaseApi.defaultSchedulers());
    }

    //已购买课程
    public Observable<GetCoursesPurchasedResponse> GetCoursesPurchased(Integer type, Integer page, Integer per_page) {
        return getLearnApiService().GetCoursesPurchased(type, page, per_page).compose(BaseApi.defaultSchedulers());
    }

    //获取购买的课程的推荐课程
    public Observable<GetCoursesPurchasedRecommendResponse> GetCoursesPurchasedRecommend() {
        return getLearnApiService().GetCoursesPurchasedRecommend().compose(BaseApi.defaultSchedulers());
    }

}
