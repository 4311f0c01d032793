/*
 * Gives callers one shared entry point to the member list of a class within a club. The wrapper
 * obtains the Retrofit proxy through getClassApiService, forwards the five arguments, and composes
 * BaseApi.defaultSchedulers onto the result. It reads CommonUrl.UserApiService_BaseUrl, the same
 * base URL ClubApiApiWrapper uses, but keeps its own static proxy, so clearing one wrapper leaves
 * the other's proxy in place.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link ClassApiService} (机构的班级). The service is built on first use against
 * CommonUrl.UserApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ClassApiApiWrapper implements BaseApi.ClearWrapper {

    private static ClassApiService ClassApiService;

    private static ClassApiApiWrapper INSTANCE = null;

    public static ClassApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClassApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public ClassApiService getClassApiService() {
        if (ClassApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.UserApiService_BaseUrl);
            ClassApiService = BaseApi.getRetrofit(CommonUrl.UserApiService_BaseUrl).create(zalverio.com.api.service.ClassApiService.class);
        }
        return ClassApiService;
    }

    @Override
    public void clearService() {
        ClassApiService = null;
    }

    /**
     * The boxed offset and limit let null omit them; for example, offset 0 and limit 20 with a
     * null keyword send only offset=0&limit=20.
     */
    public Observable<GetClubsClubIdUsersResponse> GetClubsClubIdClassesClassIdUsers(String club_id, String class_id, String keyword, Integer offset, Integer limit) {
        return getClassApiService().GetClubsClubIdClassesClassIdUsers(club_id, class_id, keyword, offset, limit)
                .compose(BaseApi.<GetClubsClubIdUsersResponse>defaultSchedulers());
    }
}
