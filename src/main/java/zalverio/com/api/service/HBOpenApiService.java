/*
 * Retrofit interface declaring GET calls that fetch the API base-URL info and the startup-page
 * configuration, each returned as an RxJava Observable.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.HBApiBaseUrlBean;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HBOpenApiService {
    /**
     * Two overloads call the same basic/apis path; this one adds an isDev query value, while the
     * other sends only client_type and version.
     */
    @GET("basic/apis")
    Observable<HBApiBaseUrlBean> getHBApiInfo(@Query("client_type") String client_type,
                                              @Query("version") String version,
                                              @Query("isDev") String isDev
    );

    //获取路径
    @GET("basic/apis")
    Observable<HBApiBaseUrlBean> getHBApiInfo(@Query("client_type") String client_type,
                                              @Query("version") String version
    );

    // 启动页配置
    @GET("basic/apps/zalverio/initialization")
    Observable<GetBasicAppsZalverioInitiationResponse> GetBasicAppsZalverioInitiation();
}
