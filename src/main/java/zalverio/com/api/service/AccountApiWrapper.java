/*
 * Each method fetches the shared AccountService, calls the endpoint of the same purpose and
 * composes BaseApi.defaultSchedulers onto the Observable it returns, so callers only subscribe.
 * Both the instance and the service live in static fields without locking, so every caller sees
 * the same service until clearService nulls it. getInstance hands the wrapper to
 * BaseApi.addToBaseApi as a BaseApi.ClearWrapper when it creates it. The returned Observables are
 * cold: no request goes out before subscription.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.account.BindUserParams;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.param.account.ModifyPasswordParams;
import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.param.account.PhoneLoginParams;
import zalverio.com.api.data.param.account.RegisterParams;
import zalverio.com.api.data.param.account.ResetPwdParams;
import zalverio.com.api.data.param.account.RevokeLogOffParam;
import zalverio.com.api.data.param.account.UpdateInfo;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.param.account.bindMobileParams;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.param.school.ConfigurationLogParams;
import zalverio.com.api.data.param.school.ErrorLogParams;
import zalverio.com.api.data.param.school.UpdataLogParams;
import zalverio.com.api.data.response.account.BindMobile;
import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.account.UserEntity;
import zalverio.com.api.data.response.hot.HotUpdateInfo;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.data.response.user.PostAppsZalverioUserCoversResponse;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;

/**
 * Singleton wrapper over {@link AccountService} (账号). The service is built on first use against
 * CommonUrl.AccountService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class AccountApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Shared by every instance; the field name hides the interface type, which is why
     * getAccountService spells out the interface with its full package.
     */
    private static AccountService AccountService;

    private static AccountApiWrapper INSTANCE = null;

    /**
     * Registers the new instance with BaseApi only on the call that creates it; later calls return
     * the same object.
     */
    public static AccountApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AccountApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public AccountService getAccountService() {
        if (AccountService == null) {
            // Runs BaseApi's URL check before Retrofit is built; the built service is reused, with
            // its base URL fixed, until clearService.
            BaseApi.checkBaseUrlNotNull(CommonUrl.AccountService_BaseUrl);
            AccountService = BaseApi.getRetrofit(CommonUrl.AccountService_BaseUrl).create(zalverio.com.api.service.AccountService.class);
        }
        return AccountService;
    }

    @Override
    public void clearService() {
        // Observables already returned keep using the old service; only calls made after this go
        // to a rebuilt one.
        AccountService = null;
    }

    /**
     * The POST to login is sent only when the returned Observable is subscribed, and each new
     * subscription sends it again.
     */
    public Observable<UserEntity> login(LoginParams params) {
        return getAccountService().login(params)
                .compose(BaseApi.<UserEntity>defaultSchedulers());
    }

    public Observable<UserEntity> phoneLogin(PhoneLoginParams params) {
        return getAccountService().phoneLogin(params)
                .compose(BaseApi.<UserEntity>defaultSchedulers());
    }

    public Observable<UserEntity> register(RegisterParams params) {
        return getAccountService().register(params)
                .compose(BaseApi.<UserEntity>defaultSchedulers());
    }

    /**
     * getUserInfo and modifyUserInfo share the userinfo path and both answer with a User.
     */
    public Observable<User> getUserInfo() {
        return getAccountService().getUserInfo()
                .compose(BaseApi.<User>defaultSchedulers());
    }

    public Observable<User> modifyUserInfo(ModifyUserInfoParams params) {
        return getAccountService().modifyUserInfo(params)
                .compose(BaseApi.<User>defaultSchedulers());
    }

    /**
     * Both values go out as query parameters; Retrofit leaves a null one out of the URL rather
     * than sending it empty.
     */
    public Observable<CheckThirdAccount> checkThirdAccount(String sns_user_id, String type) {
        return getAccountService().checkThirdAccount(sns_user_id, type)
                .compose(BaseApi.<CheckThirdAccount>defaultSchedulers());
    }

    /**
     * Answers with a UserEntity, the same type that login, phoneLogin and register give.
     */
    public Observable<UserEntity> bindThirdAccount(BindUserParams params) {
        return getAccountService().bindThirdAccount(params)
                .compose(BaseApi.<UserEntity>defaultSchedulers());
    }

    public Observable<CheckSnsUsername> checkSnsUsername(String mobile) {
        return getAccountService().checkSnsUsername(mobile)
                .compose(BaseApi.<CheckSnsUsername>defaultSchedulers());
    }

    /**
     * mobile_country_code is a primitive int, so it is always in the query, even when 0.
     */
    public Observable<CheckMobile> checkMobile(String account, int mobile_country_code) {
        return getAccountService().checkMobile(account, mobile_country_code)
                .compose(BaseApi.<CheckMobile>defaultSchedulers());
    }

    public Observable<CommonMessage> resetPwd(ResetPwdParams params) {
        return getAccountService().resetPwd(params)
                .compose(BaseApi.<CommonMessage>defaultSchedulers());
    }

    /**
     * Reuses ResetPwdParams as its body; only the endpoint differs from resetPwd.
     */
    public Observable<CommonMessage> activateAccount(ResetPwdParams params) {
        return getAccountService().activateAccount(params)
                .compose(BaseApi.<CommonMessage>defaultSchedulers());
    }

    public Observable<CommonMessage> modifyPassword(ModifyPasswordParams params) {
        return getAccountService().modifyPassword(params)
                .compose(BaseApi.<CommonMessage>defaultSchedulers());
    }

    public Observable<BindMobile> bindMobile(bindMobileParams params) {
        return getAccountService().bindMobile(params)
                .compose(BaseApi.<BindMobile>defaultSchedulers());
    }

    /**
     * The MultipartBody goes out unchanged, so its part names and media types are set by whoever
     * built it, e.g. MultipartBuilder.
     */
    public Observable<UploadAvatar> uploadUserAvatar(MultipartBody multipartBody) {
        return getAccountService().uploadUserAvatar(multipartBody)
                .compose(BaseApi.<UploadAvatar>defaultSchedulers());
    }

    public Observable<PostAppsZalverioUserCoversResponse> PostUserCovers(MultipartBody multipartBody) {
        return getAccountService().PostUserCovers(multipartBody)
                .compose(BaseApi.<PostAppsZalverioUserCoversResponse>defaultSchedulers());
    }

    /**
     * Answers with a plain list of strings rather than a response bean.
     */
    public Observable<List<String>> uploadFeedBackImage(MultipartBody multipartBody) {
        return getAccountService().uploadFeedBackImage(multipartBody)
                .compose(BaseApi.<List<String>>defaultSchedulers());
    }

    public Observable<FeedBackResponse> feedback(FeedBackParams params) {
        return getAccountService().feedback(params)
                .compose(BaseApi.<FeedBackResponse>defaultSchedulers());
    }

    public Observable<StoreUrlResponse> getUserStoreUrl() {
        return getAccountService().getUserStoreUrl()
                .compose(BaseApi.<StoreUrlResponse>defaultSchedulers());
    }

    /**
     * canLogoff and logoff share the logoff path; the first reads with GET, the second posts.
     */
    public Observable<CanLogOffResponse> canLogoff() {
        return getAccountService().canLogoff()
                .compose(BaseApi.<CanLogOffResponse>defaultSchedulers());
    }

    /**
     * Sends no body; the Observable carries the server's answer as a String.
     */
    public Observable<String> logoff() {
        return getAccountService().logoff()
                .compose(BaseApi.<String>defaultSchedulers());
    }

    public Observable<String> revokeLogOff(RevokeLogOffParam param) {
        return getAccountService().revokeLogOff(param)
                .compose(BaseApi.<String>defaultSchedulers());
    }

    /**
     * Only sends the request; no local login state is touched in this code.
     */
    public Observable<String> logout() {
        return getAccountService().logout()
                .compose(BaseApi.<String>defaultSchedulers());
    }

    public Observable<AudioInfo> accessAudioauthentication() {
        return getAccountService().accessAudioauthentication()
                .compose(BaseApi.<AudioInfo>defaultSchedulers());
    }

    /**
     * video_id fills a path segment, so a null id makes Retrofit throw IllegalArgumentException
     * when the call is made.
     */
    public Observable<VodVideoInfo> getVodVideoInfo(String video_id) {
        return getAccountService().getVodVideoInfo(video_id)
                .compose(BaseApi.<VodVideoInfo>defaultSchedulers());
    }

    public Observable<UpdateInfo> updataApp() {
        return getAccountService().updataApp()
                .compose(BaseApi.<UpdateInfo>defaultSchedulers());
    }

    /**
     * The version goes as a query parameter; a null one is left out.
     */
    public Observable<HotUpdateInfo> hotUpdataApp(String version) {
        return getAccountService().hotUpdataApp(version)
                .compose(BaseApi.<HotUpdateInfo>defaultSchedulers());
    }

    /**
     * Void answers carry no usable value; subscribers watch onCompleted or onError instead.
     */
    public Observable<Void> updataLog(UpdataLogParams params) {
        return getAccountService().updataLog(params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> uploadConfigurationLog(ConfigurationLogParams params) {
        return getAccountService().uploadConfigurationLog(params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> uploadErrorLog(ErrorLogParams params) {
        return getAccountService().uploadErrorLog(params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The older screens change a baby here; the baby service does it.
     */
    public Observable<Baby> modifyBabyInfo(int baby_id, ModifyBabyInfoParams param) {
        // No compose here, because BabyApiApiWrapper already applies the default schedulers; the
        // int id becomes its decimal string, e.g. 42 becomes "42".
        return BabyApiApiWrapper.getInstance().modifyBabyInfo(String.valueOf(baby_id), param);
    }
}
