/*
 * Declares the basic-info and region lookup endpoints for Retrofit, each returning an RxJava
 * Observable of the parsed body.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.ApiBaseUrlBean;
import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.api.data.response.mineResponse.Province;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OpenApiService {
     @GET("basic/apis")
     Observable<ApiBaseUrlBean> getApiInfo(@Query("client_type") String clientType, @Query("version") String version);

    /**
     * Adds an isDev query; passing null leaves that parameter out, which gives the same request as
     * the two-argument overload.
     */
    @GET("basic/apis")
    Observable<ApiBaseUrlBean> getApiInfo(@Query("client_type") String clientType, @Query("version") String version, @Query("isDev") String isDev);

    @GET("misc/provinces")
    Observable<List<Province>> getProvinces();

    /**
     * The province id is a primitive int, so it cannot be null when filling the path.
     */
    @GET("misc/provinces/{province_id}/cities")
    Observable<List<City>> getCities(@Path("province_id") int province_id);

}
