/*
 * Gives callers one shared entry point to the collection endpoints. getInstance creates the
 * wrapper and registers it with BaseApi, and getCollectionApiService builds the Retrofit proxy
 * when needed. Each call method forwards its arguments to that proxy and composes BaseApi's
 * transformer onto the result. The proxy lives in a static field, so every caller uses the same
 * one until clearService empties it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.param.collection.PostCollectionsRequestParam;
import zalverio.com.api.data.response.collection.GetCollectionsContentsResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link CollectionApiService} (收藏). The service is built on first use against
 * CommonUrl.CollectionApi_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class CollectionApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Null until getCollectionApiService first builds the proxy, and again after clearService.
     */
    private static CollectionApiService CollectionApiService;

    private static CollectionApiApiWrapper INSTANCE = null;

    /**
     * addToBaseApi runs only on the call that creates the instance, so the wrapper is handed to
     * BaseApi once; later calls return the same object.
     */
    public static CollectionApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CollectionApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public CollectionApiService getCollectionApiService() {
        if (CollectionApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.CollectionApi_BaseUrl);
            // The interface is named by its package-qualified name, since the static field above
            // shares its simple name.
            CollectionApiService = BaseApi.getRetrofit(CommonUrl.CollectionApi_BaseUrl).create(zalverio.com.api.service.CollectionApiService.class);
        }
        return CollectionApiService;
    }

    /**
     * Only the proxy is dropped; INSTANCE and its registration with BaseApi stay in place.
     */
    @Override
    public void clearService() {
        CollectionApiService = null;
    }

    public Observable<GetCollectionsContentsResponse> GetCollectionsContents(String type, Integer offset, Integer limit) {
        return getCollectionApiService().GetCollectionsContents(type, offset, limit)
                .compose(BaseApi.<GetCollectionsContentsResponse>defaultSchedulers());
    }

    public Observable<Void> PostCollections(PostCollectionsRequestParam param) {
        return getCollectionApiService().PostCollections(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> DeleteCollectionsBatch(DeleteCollectionsBatchRequestParam param) {
        return getCollectionApiService().DeleteCollectionsBatch(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
