/*
 * Sends SMS verification codes and checks them through one Retrofit service shared by all callers.
 * getInstance creates the wrapper once and registers it with BaseApi as a ClearWrapper;
 * getSmSService builds the service only when the static field is null, and both request methods go
 * through it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.account.SMSCodeParams;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;

import rx.Observable;

/**
 * Singleton wrapper over {@link SmSService} (短信验证码). The service is built on first use against
 * CommonUrl.SmsService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class SmsApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static, so the built service outlives any one wrapper; a null value makes the next
     * getSmSService call build it again.
     */
    private static SmSService SmSService;

    private static SmsApiWrapper INSTANCE = null;

    public static SmsApiWrapper getInstance() {
        // The first call creates and registers the instance once; later calls return the same
        // object.
        if (INSTANCE == null) {
            INSTANCE = new SmsApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public SmSService getSmSService() {
        if (SmSService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.SmsService_BaseUrl);
            SmSService = BaseApi.getRetrofit(CommonUrl.SmsService_BaseUrl).create(zalverio.com.api.service.SmSService.class);
        }
        return SmSService;
    }

    @Override
    public void clearService() {
        SmSService = null;
    }

    public Observable<SendSMS> sendSMS(SendSMSParams params) {
        // Nothing is sent until the returned Observable is subscribed; the params object is passed
        // through unchanged.
        return getSmSService().sendSMS(params)
                .compose(BaseApi.<SendSMS>defaultSchedulers());
    }

    public Observable<CheckSMSCode> checkSMSCode(SMSCodeParams params) {
        return getSmSService().checkSMSCode(params)
                .compose(BaseApi.<CheckSMSCode>defaultSchedulers());
    }
}
