/*
 * Each method fetches the shared BabyApiService, calls the endpoint of the same name and composes
 * BaseApi.defaultSchedulers onto its Observable. The instance and the service are static and have
 * no locking, and the instance registers with BaseApi when it is first created.
 * AccountApiWrapper.modifyBabyInfo also comes through here.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

/**
 * Singleton wrapper over {@link BabyApiService} (宝宝). The service is built on first use against
 * CommonUrl.BabyApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class BabyApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * The field hides the interface name, hence the full package in getBabyApiService.
     */
    private static BabyApiService BabyApiService;

    private static BabyApiApiWrapper INSTANCE = null;

    public static BabyApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BabyApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public BabyApiService getBabyApiService() {
        if (BabyApiService == null) {
            // The URL is checked before building, and the built service keeps it until
            // clearService.
            BaseApi.checkBaseUrlNotNull(CommonUrl.BabyApiService_BaseUrl);
            BabyApiService = BaseApi.getRetrofit(CommonUrl.BabyApiService_BaseUrl).create(zalverio.com.api.service.BabyApiService.class);
        }
        return BabyApiService;
    }

    @Override
    public void clearService() {
        // Observables returned earlier keep the old service.
        BabyApiService = null;
    }

    public Observable<List<Baby>> GetBabies() {
        return getBabyApiService().GetBabies()
                .compose(BaseApi.<List<Baby>>defaultSchedulers());
    }

    public Observable<Baby> addBaby(AddBabyParams params) {
        return getBabyApiService().addBaby(params)
                .compose(BaseApi.<Baby>defaultSchedulers());
    }

    /**
     * Baby ids are strings on this wrapper; callers with an int id convert it first, as
     * AccountApiWrapper does.
     */
    public Observable<Baby> GetBabyInfo(String baby_id) {
        return getBabyApiService().GetBabyInfo(baby_id)
                .compose(BaseApi.<Baby>defaultSchedulers());
    }

    /**
     * Reached directly or through AccountApiWrapper.modifyBabyInfo; both routes end in the same
     * service call and schedulers.
     */
    public Observable<Baby> modifyBabyInfo(String baby_id, ModifyBabyInfoParams params) {
        return getBabyApiService().modifyBabyInfo(baby_id, params)
                .compose(BaseApi.<Baby>defaultSchedulers());
    }

    public Observable<Void> DeleteBabiesBabyId(String baby_id) {
        return getBabyApiService().DeleteBabiesBabyId(baby_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The MultipartBody is passed on as it was built, e.g. by MultipartBuilder with parts named
     * file.
     */
    public Observable<PostBabiesAvatarsResponse> PostBabiesAvatars(MultipartBody multipartBody) {
        return getBabyApiService().PostBabiesAvatars(multipartBody)
                .compose(BaseApi.<PostBabiesAvatarsResponse>defaultSchedulers());
    }

    public Observable<QuestionNaire> GetBabiesQuestionnaire(String birthday) {
        return getBabyApiService().GetBabiesQuestionnaire(birthday)
                .compose(BaseApi.<QuestionNaire>defaultSchedulers());
    }

    /**
     * qst_key and birthday travel together with the answers; the reply is a QuestionNaire, the
     * same type GetBabiesQuestionnaire returns.
     */
    public Observable<QuestionNaire> PutBabiesQuestionnaireQstKey(String qst_key, String birthday, AnswerQuestionNaireParams params) {
        return getBabyApiService().PutBabiesQuestionnaireQstKey(qst_key, birthday, params)
                .compose(BaseApi.<QuestionNaire>defaultSchedulers());
    }
}
