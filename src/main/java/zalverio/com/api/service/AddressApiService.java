package zalverio.com.api.service;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * User Address API
 */
public interface AddressApiService {

    /**
     * 根据id删除地址
     *
     * @param id
     */
    @DELETE("user/addresses/{id}")
    Observable<Void> DeleteUserAddressesId(@Path("id") String id);

    /**
     * 获取保存过的用户地址
     *
     * @return
     */
    @GET("user/addresses")
    Observable<List<GetUserAddressesResponse>> GetUserAddresses();

    /**
     * 保存用户新地址
     *
     * @param param
     * @return
     */
    @POST("user/addresses")
    Observable<GetUserAddressesResponse> PostUserAddresses(@Body UserAddressesRequestParam param);

    /**
     * 根据id put用户新地址
     *
     * @param id
     * @param param
     * @return
     */
    @PUT("user/addresses/{id}")
    Observable<GetUserAddressesResponse> PutUserAddressesId(@Path("id") String id, @Body UserAddressesRequestParam param);

}
