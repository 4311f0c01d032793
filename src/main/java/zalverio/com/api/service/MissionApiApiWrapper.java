/*
 * Gives callers one shared entry point to the mission endpoints. getInstance creates the wrapper
 * once and registers it with BaseApi. getMissionApiService lazily builds the Retrofit proxy for
 * MissionApiService from CommonUrl.MissionApiService_BaseUrl. Each request method passes its
 * arguments to that proxy and applies BaseApi.defaultSchedulers to the returned Observable. The
 * proxy sits in a static field, so clearService drops it for every caller, and the next request
 * builds a new one from whatever base URL CommonUrl holds then.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.mission.CreateMissionsParam;
import zalverio.com.api.data.param.mission.PutMissionsMissionIdRequestParam;
import zalverio.com.api.data.param.mission.PutMissionsValidationTitleRequestParam;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.GetMissionsMissionIdRankingResponse;
import zalverio.com.api.data.response.mission.GetMissionsMissionIdRecordsResponse;
import zalverio.com.api.data.response.mission.GetMissionsRecommendResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsMissionIdContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.mission.MissionsUserBean;
import zalverio.com.api.data.response.mission.PostMissionsImageResponse;
import zalverio.com.api.data.response.mission.UserMissions;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

import rx.Observable;

public final class MissionApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Cached Retrofit proxy, shared by all instances because it is static; it is null until the
     * first request and again after clearService.
     */
    private static MissionApiService MissionApiService;
    private static MissionApiApiWrapper INSTANCE;

    /**
     * Creation and registration with BaseApi happen together inside the null check, so repeated
     * calls return the same object without registering it again.
     */
    public static MissionApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MissionApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public MissionApiService getMissionApiService() {
        if (MissionApiService == null) {
            // The base URL is checked here, before BaseApi.getRetrofit uses it to build the proxy.
            BaseApi.checkBaseUrlNotNull(CommonUrl.MissionApiService_BaseUrl);
            Retrofit retrofit = BaseApi.getRetrofit(CommonUrl.MissionApiService_BaseUrl);
            // The proxy is cached, so later requests reuse it and keep this base URL until
            // clearService runs.
            MissionApiService = retrofit.create(MissionApiService.class);
        }
        return MissionApiService;
    }

    @Override
    public void clearService() {
        // Only the proxy is dropped and the singleton stays registered, so the next
        // getMissionApiService call rebuilds the proxy with the current CommonUrl value.
        MissionApiService = null;
    }

    /**
     * Every request method follows this pattern: it builds the Observable from the proxy and
     * returns it after compose applies the transformer from BaseApi.defaultSchedulers, with no
     * other mapping of results or errors here.
     */
    public Observable<UserMissions> GetMissionsMissionId(String mission_id) {
        return getMissionApiService().GetMissionsMissionId(mission_id)
                .compose(BaseApi.<UserMissions>defaultSchedulers());

    }

    /**
     * type, offset and limit are objects, so null can be passed, and Retrofit leaves a null query
     * value out; for example GetMissionsMissionIdContents("7", null, 0, null) requests
     * missions/7/contents?offset=0.
     */
    public Observable<BaseOffsetResponse<Content>> GetMissionsMissionIdContents(String mission_id, String type, Integer offset, Integer limit) {
        return getMissionApiService().GetMissionsMissionIdContents(mission_id, type, offset, limit)
                .compose(BaseApi.<BaseOffsetResponse<Content>>defaultSchedulers());

    }

    /**
     * Ranking is paged by page and per_page, unlike the contents calls, which use offset and
     * limit.
     */
    public Observable<GetMissionsMissionIdRankingResponse> GetMissionsMissionIdRanking(String mission_id, String type, Integer page, Integer per_page) {
        return getMissionApiService().GetMissionsMissionIdRanking(mission_id, type, page, per_page)
                .compose(BaseApi.<GetMissionsMissionIdRankingResponse>defaultSchedulers());

    }

    public Observable<GetMissionsMissionIdRecordsResponse> GetMissionsMissionIdRecords(String mission_id, String month) {
        return getMissionApiService().GetMissionsMissionIdRecords(mission_id, month)
                .compose(BaseApi.<GetMissionsMissionIdRecordsResponse>defaultSchedulers());

    }

    public Observable<BasePageResponse<MissionsUserBean>> GetMissionsMissionIdUsers(String mission_id, Integer page, Integer per_page) {
        return getMissionApiService().GetMissionsMissionIdUsers(mission_id, page, per_page)
                .compose(BaseApi.<BasePageResponse<MissionsUserBean>>defaultSchedulers());

    }

    public Observable<GetMissionsRecommendResponse> GetMissionsRecommend(Integer page, Integer per_page) {
        return getMissionApiService().GetMissionsRecommend(page, per_page)
                .compose(BaseApi.<GetMissionsRecommendResponse>defaultSchedulers());

    }

    public Observable<GetUsersUserIdMissionsResponse> GetUsersUserIdMissions(String user_id, Integer page, Integer per_page) {
        return getMissionApiService().GetUsersUserIdMissions(user_id, page, per_page)
                .compose(BaseApi.<GetUsersUserIdMissionsResponse>defaultSchedulers());

    }

    public Observable<GetUsersUserIdMissionsMissionIdContentsResponse> GetUsersUserIdMissionsMissionIdContents(String user_id, String mission_id, Integer offset, Integer limit) {
        return getMissionApiService().GetUsersUserIdMissionsMissionIdContents(user_id, mission_id, offset, limit)
                .compose(BaseApi.<GetUsersUserIdMissionsMissionIdContentsResponse>defaultSchedulers());

    }

    /**
     * The multipart body is sent exactly as the caller built it; its parts are not assembled here.
     */
    public Observable<PostMissionsImageResponse> PostMissionsImage(MultipartBody multipartBody) {
        return getMissionApiService().PostMissionsImage(multipartBody).compose(BaseApi.<PostMissionsImageResponse>defaultSchedulers());
    }

    public Observable<UserMissions> createMissions(CreateMissionsParam createMissionsParam) {
        return getMissionApiService().createMissions(createMissionsParam)
                .compose(BaseApi.<UserMissions>defaultSchedulers());
    }

    public Observable<UserMissions> PutMissionsMissionId(String missionId, PutMissionsMissionIdRequestParam param) {
        return getMissionApiService().PutMissionsMissionId(missionId, param)
                .compose(BaseApi.<UserMissions>defaultSchedulers());
    }

    //加入任务
    public Observable<Void> joinMissions(String missions) {
        // The argument is used as the mission id in the missions/{mission_id}/join path of a PUT
        // with no body.
        return getMissionApiService().joinMissions(missions)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> PutMissionsValidationTitle(PutMissionsValidationTitleRequestParam param) {
        return getMissionApiService().PutMissionsValidationTitle(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Unlike GetMissionsMissionIdContents, this reads missions/contents with no mission id and
     * returns GetContentsResponse.
     */
    public Observable<GetContentsResponse> GetMissionContents(Integer offset, Integer limit) {
        return getMissionApiService().GetMissionContents(offset, limit)
                .compose(BaseApi.<GetContentsResponse>defaultSchedulers());
    }
}
