/*
 * Exposes three argument-free calls through one shared wrapper. getInstance creates the wrapper
 * and registers it once with BaseApi, and getCompanyService builds the Retrofit proxy from
 * AccompanyService_BaseUrl when its static field is empty. Each call delegates to the proxy and
 * composes BaseApi's transformer onto the result.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.company.GetLectureResponse;
import zalverio.com.api.data.response.company.GetQaTalkResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link CompanyService} (陪伴：问答、绘本故事、讲座). The service is built on first use against
 * CommonUrl.AccompanyService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class CompanyApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static, so every caller shares one proxy; null before first use and after clearService.
     */
    private static CompanyService CompanyService;

    private static CompanyApiWrapper INSTANCE = null;

    public static CompanyApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CompanyApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * The base URL check and the build run only while the field is null; later calls reuse the
     * stored proxy.
     */
    public CompanyService getCompanyService() {
        if (CompanyService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.AccompanyService_BaseUrl);
            // The interface is named in full because the field carries the same simple name.
            CompanyService = BaseApi.getRetrofit(CommonUrl.AccompanyService_BaseUrl).create(zalverio.com.api.service.CompanyService.class);
        }
        return CompanyService;
    }

    @Override
    public void clearService() {
        CompanyService = null;
    }

    public Observable<GetQaTalkResponse> GetQaTalk() {
        return getCompanyService().GetQaTalk()
                .compose(BaseApi.<GetQaTalkResponse>defaultSchedulers());
    }

    /**
     * Book stories arrive as GetQaTalkResponse, the same type GetQaTalk returns, so callers can
     * handle both with one response model.
     */
    public Observable<GetQaTalkResponse> GetBookStory() {
        return getCompanyService().GetBookStory()
                .compose(BaseApi.<GetQaTalkResponse>defaultSchedulers());
    }

    public Observable<GetLectureResponse> GetLecture() {
        return getCompanyService().GetLecture()
                .compose(BaseApi.<GetLectureResponse>defaultSchedulers());
    }
}
