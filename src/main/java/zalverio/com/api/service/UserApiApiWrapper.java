/*
 * Fetches a user by id and the app-sharing data through one Retrofit service shared by all
 * callers. getInstance creates the wrapper once and registers it with BaseApi as a ClearWrapper;
 * getUserApiService builds the service on demand from the static field, and both request methods
 * go through it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.user.GetSharingAppResponse;
import zalverio.com.api.data.response.user.GetUsersUserIdResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link UserApiService} (用户). The service is built on first use against
 * CommonUrl.UserApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class UserApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static and filled on demand; null is the only signal that the service must be built again.
     */
    private static UserApiService UserApiService;

    private static UserApiApiWrapper INSTANCE = null;

    public static UserApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public UserApiService getUserApiService() {
        if (UserApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.UserApiService_BaseUrl);
            UserApiService = BaseApi.getRetrofit(CommonUrl.UserApiService_BaseUrl).create(zalverio.com.api.service.UserApiService.class);
        }
        return UserApiService;
    }

    @Override
    public void clearService() {
        UserApiService = null;
    }

    public Observable<GetUsersUserIdResponse> GetUsersUserId(String user_id) {
        // user_id is not checked here; it goes straight into the request path.
        return getUserApiService().GetUsersUserId(user_id)
                .compose(BaseApi.<GetUsersUserIdResponse>defaultSchedulers());
    }

    public Observable<GetSharingAppResponse> GetSharingApp(String open_id) {
        return getUserApiService().GetSharingApp(open_id)
                .compose(BaseApi.<GetSharingAppResponse>defaultSchedulers());
    }
}
