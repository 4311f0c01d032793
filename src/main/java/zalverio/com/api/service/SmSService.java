/*
 * Declares two Retrofit POST endpoints, one that sends an SMS code and one that checks it, and
 * each serializes its parameter object as the request body.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.account.SMSCodeParams;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SmSService {


    //获取验证码
    @POST("codes")
    Observable<SendSMS> sendSMS(@Body SendSMSParams params);

    //校验验证码
    @POST("verify_code")
    Observable<CheckSMSCode> checkSMSCode(@Body SMSCodeParams params);
}
