/*
 * Exposes the account and SMS endpoints to the app as RxJava Observables. A lazily created single
 * instance holds a Retrofit proxy of AccountService. Each request method passes its arguments
 * unchanged to a proxy method, then applies the defaultSchedulers() transformer inherited from
 * BaseApi. The wrapper itself checks no arguments. As with Retrofit's RxJava adapter, no request
 * is sent until the returned Observable is subscribed, and each new subscription sends it again.
 */
package com.base.basesdk.data.http.service;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.http.BaseApi;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.data.param.LoginParams;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.param.ModifyUserInfoParams;
import com.base.basesdk.data.param.RegisterParams;
import com.base.basesdk.data.param.ResetPwdParams;
import com.base.basesdk.data.param.SMSCodeParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.param.bindMobileParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.CheckMobile;
import com.base.basesdk.data.response.CheckSMSCode;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.CheckThirdAccount;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.data.response.Login;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.data.response.StoreUrlResponse;
import com.base.basesdk.data.response.User;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

public class AccountApiWrapper extends BaseApi{
    /**
     * Created on the first getInstance() call and reused by every later call.
     */
    private static AccountApiWrapper instance;
    private AccountApiWrapper() {
        super();
    }

    public static AccountApiWrapper getInstance() {
        if (instance == null){
            instance = new AccountApiWrapper();
        }
        return instance;
    }

    /**
     * Builds the AccountService proxy from the BaseApi Retrofit instance on first use and stores
     * it in the inherited mAccountService field, so later calls reuse one proxy. Every request
     * method below reaches the proxy through here, which keeps the lazy creation in one place.
     */
    public AccountService getAccountService(){
        if (mAccountService == null){
            mAccountService = getRetrofit().create(AccountService.class);
        }
        return mAccountService;
    }

    /**
     * Posts loginParams as the request body; the reply is parsed straight into a UserEntity.
     */
    public Observable<UserEntity> login( LoginParams loginParams){
        return getAccountService().login(loginParams).compose(defaultSchedulers());
    }


    public Observable<User> getUserInfo( ){
        return getAccountService().getUserInfo().compose(defaultSchedulers());
    }

    public Observable<List<Baby>> getBabies(  ){
        return getAccountService().getBabies().compose(defaultSchedulers());
    }

    /**
     * baby_id goes into the request path and param into the body, so one call updates one baby;
     * for example, baby_id 42 targets account/v1/user/babies/42.
     */
    public Observable<Baby> modifyBabyInfo(int baby_id, ModifyBabyInfoParams param){
        return getAccountService().modifyBabyInfo(baby_id,param).compose(defaultSchedulers());
    }
    public Observable<User> checkThirdAccount( ){
        return getAccountService().getUserInfo().compose(defaultSchedulers());
    }
    /**
     * Both values travel as query parameters of a GET, so they end up in the request URL.
     */
    public Observable<CheckThirdAccount> checkThirdAccount(String sns_user_id,String type){
        return getAccountService().checkThirdAccount(sns_user_id,type).compose(defaultSchedulers());
    }

    public Observable<UserEntity> bindThirdAccount(BindUserParams params){
        return getAccountService().bindThirdAccount(params).compose(defaultSchedulers());
    }

    public Observable<CheckSMSCode> checkSMSCode(SMSCodeParams params){
        return getAccountService().checkSMSCode(params).compose(defaultSchedulers());
    }

    public Observable<BindMobile> bindMobile(bindMobileParams params){
        return getAccountService().bindMobile(params).compose(defaultSchedulers());
    }

    public Observable<SendSMS> sendSMS(SendSMSParams params){
        return getAccountService().sendSMS(params).compose(defaultSchedulers());
    }

    /**
     * The account string is sent under the query name account and the country code as an int; for
     * example, account 5550100 with code 86 gives account=5550100&mobile_country_code=86.
     */
    public Observable<CheckMobile> checkMobile(String account,int mobile_country_code){
        return getAccountService().checkMobile(account,mobile_country_code).compose(defaultSchedulers());
    }

    public Observable<Login> register(RegisterParams params){
        return getAccountService().register(params).compose(defaultSchedulers());
    }

    public Observable<CheckSnsUsername> checkSnsUsername(String mobile){
        return getAccountService().checkSnsUsername(mobile).compose(defaultSchedulers());
    }

    public Observable<CommonMessage> resetPwd(ResetPwdParams resetPwParams){
        return getAccountService().resetPwd(resetPwParams).compose(defaultSchedulers());
    }

    /**
     * Reuses ResetPwdParams as its body but targets the activate_account endpoint, so one params
     * shape serves both the reset and the activation flow.
     */
    public Observable<CommonMessage> activateAccount(ResetPwdParams resetPwParams){
        return getAccountService().activateAccount(resetPwParams).compose(defaultSchedulers());
    }

    /**
     * The caller must build the complete MultipartBody, boundary included, because it is sent as
     * the raw request body with its own content type.
     */
    public Observable<UploadAvatar> uploadUserAvatar(MultipartBody multipartBody){
        return getAccountService().uploadUserAvatar(multipartBody).compose(defaultSchedulers());
    }

    public Observable<UploadAvatar> uploadImage(MultipartBody multipartBody){
        return getAccountService().uploadImage(multipartBody).compose(defaultSchedulers());
    }
    public Observable<UserInfo> modifyUserInfo(ModifyUserInfoParams params ){
        return getAccountService().modifyUserInfo(params).compose(defaultSchedulers());
    }

    public Observable<StoreUrlResponse> getUserStoreUrl( ){
        return getAccountService().getUserStoreUrl().compose(defaultSchedulers());
    }

}
