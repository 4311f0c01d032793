/*
 * Declares the collection endpoints for Retrofit: a paged listing by type, adding an item from a
 * request body, and removing several items in one request.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.param.collection.PostCollectionsRequestParam;
import zalverio.com.api.data.response.collection.GetCollectionsContentsResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 收藏 api. Paths are relative to the base URL the service is built with.
 */
public interface CollectionApiService {

    /**
     * A null type, offset or limit is left out of the query string.
     */
    @GET("collections/contents")
    Observable<GetCollectionsContentsResponse> GetCollectionsContents(@Query("type") String type, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @POST("collections")
    Observable<Void> PostCollections(@Body PostCollectionsRequestParam param);

    @HTTP(method = "DELETE", path = "collections/batch", hasBody = true)
    Observable<Void> DeleteCollectionsBatch(@Body DeleteCollectionsBatchRequestParam param);
}
