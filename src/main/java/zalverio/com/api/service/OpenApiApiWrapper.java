/*
 * Gives callers one shared entry point for the single open request that returns API address info.
 * getInstance creates the wrapper and registers it with BaseApi. getOpenApiService builds the
 * Retrofit interface from Http.getOpenApiBaseUrl() on the first request. getApiInfo forwards its
 * three strings and adds BaseApi.defaultSchedulers.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.data.response.ApiBaseUrlBean;

import rx.Observable;

/**
 * Singleton wrapper over {@link OpenApiService} (开放接口：各 ayb api 的地址). The service is built on first use against
 * Http.getOpenApiBaseUrl() as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class OpenApiApiWrapper implements BaseApi.ClearWrapper {

    private static OpenApiService OpenApiService;

    private static OpenApiApiWrapper INSTANCE = null;

    /**
     * Registration happens only when INSTANCE is first created.
     */
    public static OpenApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OpenApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public OpenApiService getOpenApiService() {
        if (OpenApiService == null) {
            // The base URL comes from a method call made at build time, and a new value is used
            // only after clearService empties the field.
            BaseApi.checkBaseUrlNotNull(Http.getOpenApiBaseUrl());
            OpenApiService = BaseApi.getRetrofit(Http.getOpenApiBaseUrl()).create(zalverio.com.api.service.OpenApiService.class);
        }
        return OpenApiService;
    }

    @Override
    public void clearService() {
        OpenApiService = null;
    }

    /**
     * Returns an ApiBaseUrlBean built from the reply to clientType, version and isDev.
     */
    public Observable<ApiBaseUrlBean> getApiInfo(String clientType, String version, String isDev) {
        return getOpenApiService().getApiInfo(clientType, version, isDev)
                .compose(BaseApi.<ApiBaseUrlBean>defaultSchedulers());
    }
}
