/*
 * Declares the offline-record requests, all on the offlinelist path. GET lists records by type,
 * POST creates one from a body, and a DELETE with a body removes several records at once.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.offline.DeleteOfflinelistBatchRequestParam;
import zalverio.com.api.data.param.offline.OfflinelistRequestParam;
import zalverio.com.api.data.response.offline.OfflinelistResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 离线下载记录 api. Paths are relative to the base URL the service is built with.
 */
public interface OfflineApiService {

    /**
     * offline_type is an int, so the query value is always sent.
     */
    @GET("offlinelist")
    Observable<List<OfflinelistResponse>> GetOfflinelist(@Query("offline_type") int offline_type);

    @POST("offlinelist")
    Observable<OfflinelistResponse> PostOfflinelist(@Body OfflinelistRequestParam param);

    @HTTP(method = "DELETE", path = "offlinelist/batch", hasBody = true)
    Observable<Void> DeleteOfflinelistBatch(@Body DeleteOfflinelistBatchRequestParam param);
}
