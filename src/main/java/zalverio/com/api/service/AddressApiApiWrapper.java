/*
 * Gives a lazily created singleton over AddressApiService, with the Retrofit proxy built on the
 * user API base URL. Each public call fetches the proxy and applies BaseApi's default scheduler
 * transformer before handing the Observable back. getInstance registers the wrapper with BaseApi,
 * so BaseApi can call clearService to drop the cached proxy, and the next call then builds a new
 * one.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;

import java.util.List;

import rx.Observable;

/**
 * 文件名：  AddressApiApiWrapper.java
 */
public final class AddressApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static, so every wrapper object shares it. It is null until the first getAddressApiService
     * call and again after clearService.
     */
    private static AddressApiService AddressApiService;

    private static AddressApiApiWrapper INSTANCE = null;

    /**
     * The first call creates the wrapper and registers it with BaseApi; later calls return the
     * same object without registering it again.
     */
    public static AddressApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AddressApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public AddressApiService getAddressApiService() {
        if (AddressApiService == null) {
            // The base URL goes through BaseApi's check before a Retrofit instance is requested
            // for it.
            BaseApi.checkBaseUrlNotNull(CommonUrl.Common_UserApiService_BaseUrl);
            AddressApiService = BaseApi.getRetrofit(CommonUrl.Common_UserApiService_BaseUrl)
                    .create(AddressApiService.class);
        }
        return AddressApiService;
    }

    @Override
    public void clearService() {
        // Only the cached proxy is dropped; the wrapper stays registered and rebuilds the proxy on
        // its next call.
        AddressApiService = null;
    }

    /**
     * 根据id删除地址
     *
     * @param id
     */
    public Observable<Void> DeleteUserAddressesId(String id) {
        // Each wrapper method fetches the proxy anew, so a cleared service is recreated here
        // before the request Observable is built.
        return getAddressApiService().DeleteUserAddressesId(id)
                .compose(BaseApi.defaultSchedulers());
    }

    /**
     * get user addresses
     *
     * @return
     */
    public Observable<List<GetUserAddressesResponse>> GetUserAddresses() {
        return getAddressApiService().GetUserAddresses()
                .compose(BaseApi.defaultSchedulers());
    }

    /**
     * 保存用户新地址
     *
     * @param param
     * @return
     */
    public Observable<GetUserAddressesResponse> PostUserAddresses(UserAddressesRequestParam param) {
        return getAddressApiService().PostUserAddresses(param)
                .compose(BaseApi.defaultSchedulers());
    }

    /**
     * 根据id put用户新地址
     *
     * @param id
     * @param param
     * @return
     */
    public Observable<GetUserAddressesResponse> PutUserAddressesId(String id, UserAddressesRequestParam param) {
        return getAddressApiService().PutUserAddressesId(id, param)
                .compose(BaseApi.defaultSchedulers());
    }

}
