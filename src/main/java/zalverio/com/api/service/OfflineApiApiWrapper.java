/*
 * Gives callers one shared entry point for offline-download record requests. getInstance creates
 * the wrapper and registers it with BaseApi. getOfflineApiService builds the Retrofit interface on
 * the first request and keeps it in a static field. The list, create and batch-delete methods
 * forward their arguments and add BaseApi.defaultSchedulers.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.offline.DeleteOfflinelistBatchRequestParam;
import zalverio.com.api.data.param.offline.OfflinelistRequestParam;
import zalverio.com.api.data.response.offline.OfflinelistResponse;

import java.util.List;

import rx.Observable;

/**
 * Singleton wrapper over {@link OfflineApiService} (离线下载记录). The service is built on first use against
 * CommonUrl.OfflineApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class OfflineApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Shared by every caller. clearService resets it to null so that the next request builds it
     * again.
     */
    private static OfflineApiService OfflineApiService;

    private static OfflineApiApiWrapper INSTANCE = null;

    public static OfflineApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OfflineApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public OfflineApiService getOfflineApiService() {
        if (OfflineApiService == null) {
            // The base URL is checked and used only when no service exists yet.
            BaseApi.checkBaseUrlNotNull(CommonUrl.OfflineApiService_BaseUrl);
            OfflineApiService = BaseApi.getRetrofit(CommonUrl.OfflineApiService_BaseUrl).create(zalverio.com.api.service.OfflineApiService.class);
        }
        return OfflineApiService;
    }

    @Override
    public void clearService() {
        OfflineApiService = null;
    }

    /**
     * The reply is read as a plain list, not wrapped in a page object. offline_type goes out as a
     * query value.
     */
    public Observable<List<OfflinelistResponse>> GetOfflinelist(int offline_type) {
        return getOfflineApiService().GetOfflinelist(offline_type)
                .compose(BaseApi.<List<OfflinelistResponse>>defaultSchedulers());
    }

    /**
     * The param object is serialized as the request body, and the created record comes back.
     */
    public Observable<OfflinelistResponse> PostOfflinelist(OfflinelistRequestParam param) {
        return getOfflineApiService().PostOfflinelist(param)
                .compose(BaseApi.<OfflinelistResponse>defaultSchedulers());
    }

    /**
     * The batch-delete param is sent as a request body on a DELETE. Only completion or an error
     * comes back.
     */
    public Observable<Void> DeleteOfflinelistBatch(DeleteOfflinelistBatchRequestParam param) {
        return getOfflineApiService().DeleteOfflinelistBatch(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
