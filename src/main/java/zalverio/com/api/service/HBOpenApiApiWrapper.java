/*
 * Gives callers one shared entry point for the open endpoints that return API address info and
 * startup settings. getInstance creates the wrapper and registers it with BaseApi.
 * getHBOpenApiService builds the Retrofit interface the first time a request needs it and keeps it
 * in a static field. Both request methods pass their arguments straight through and add
 * BaseApi.defaultSchedulers.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.data.response.HBApiBaseUrlBean;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link HBOpenApiService} (开放接口：各 hb api 的地址和启动页配置). The service is built on first use against
 * Http.getHBOpenApiBaseUrl() as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class HBOpenApiApiWrapper implements BaseApi.ClearWrapper {

    private static HBOpenApiService HBOpenApiService;

    private static HBOpenApiApiWrapper INSTANCE = null;

    /**
     * The wrapper is registered with BaseApi only on the call that creates it.
     */
    public static HBOpenApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HBOpenApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public HBOpenApiService getHBOpenApiService() {
        if (HBOpenApiService == null) {
            // Http.getHBOpenApiBaseUrl() is called twice, once for the check and once for the
            // build. A new value is picked up only after clearService empties the field.
            BaseApi.checkBaseUrlNotNull(Http.getHBOpenApiBaseUrl());
            HBOpenApiService = BaseApi.getRetrofit(Http.getHBOpenApiBaseUrl()).create(zalverio.com.api.service.HBOpenApiService.class);
        }
        return HBOpenApiService;
    }

    @Override
    public void clearService() {
        HBOpenApiService = null;
    }

    /**
     * The three strings go to the service unchanged, and the reply arrives as an HBApiBaseUrlBean.
     */
    public Observable<HBApiBaseUrlBean> getHBApiInfo(String client_type, String version, String isDev) {
        return getHBOpenApiService().getHBApiInfo(client_type, version, isDev)
                .compose(BaseApi.<HBApiBaseUrlBean>defaultSchedulers());
    }

    /**
     * Takes no arguments, so every call sends the same request.
     */
    public Observable<GetBasicAppsZalverioInitiationResponse> GetBasicAppsZalverioInitiation() {
        return getHBOpenApiService().GetBasicAppsZalverioInitiation()
                .compose(BaseApi.<GetBasicAppsZalverioInitiationResponse>defaultSchedulers());
    }
}
