/*
 * Gives callers one shared entry point for the follow and follower requests. getInstance creates
 * the wrapper and registers it with BaseApi. Each request method fetches the interface through
 * getFollowingApiService and adds BaseApi.defaultSchedulers to the Observable it gets back. The
 * built service lives in a static field, so every caller shares it until clearService empties it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.following.FollowingResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link FollowingApiService} (关注、粉丝). The service is built on first use against
 * CommonUrl.FollowingApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class FollowingApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Has the same simple name as its interface. It is null before the first request and again
     * after clearService.
     */
    private static FollowingApiService FollowingApiService;

    private static FollowingApiApiWrapper INSTANCE = null;

    /**
     * BaseApi.addToBaseApi runs only on the call that creates INSTANCE, so the wrapper is
     * registered exactly once.
     */
    public static FollowingApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FollowingApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public FollowingApiService getFollowingApiService() {
        if (FollowingApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.FollowingApiService_BaseUrl);
            // The interface is named in full because the static field beside it has the same
            // simple name. The base URL is read only here, so a later change to it takes effect
            // only after clearService empties the field.
            FollowingApiService = BaseApi.getRetrofit(CommonUrl.FollowingApiService_BaseUrl).create(zalverio.com.api.service.FollowingApiService.class);
        }
        return FollowingApiService;
    }

    @Override
    public void clearService() {
        FollowingApiService = null;
    }

    /**
     * Offset 20 with limit 10 requests following?offset=20&limit=10.
     */
    public Observable<FollowingResponse> GetFollowing(int offset, int limit) {
        return getFollowingApiService().GetFollowing(offset, limit)
                .compose(BaseApi.<FollowingResponse>defaultSchedulers());
    }

    public Observable<FollowingResponse> GetFollowers(int offset, int limit) {
        return getFollowingApiService().GetFollowers(offset, limit)
                .compose(BaseApi.<FollowingResponse>defaultSchedulers());
    }

    /**
     * The Void type means callers get no response body back, only completion or an error.
     */
    public Observable<Void> PutFollowingUserId(String user_id) {
        return getFollowingApiService().PutFollowingUserId(user_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> DeleteFollowingUserId(String user_id) {
        return getFollowingApiService().DeleteFollowingUserId(user_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
