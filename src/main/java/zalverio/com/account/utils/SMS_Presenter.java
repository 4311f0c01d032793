/*
 * Sends and checks SMS verification codes through SmsApiWrapper and reports the results to an
 * SMS_Contract.View. The two sendVerifySMS overloads translate between a server type string and a
 * Common.FROM_* flow code, sign the phone number and hand off to sendSMS. Each request subscribes
 * with a SimpleCommonCallBack. Server error codes become toasts, while other failures and
 * successes go to the view. The subscription is added to the mCompositeSubscription shared with
 * the base presenter.
 */
package zalverio.com.account.utils;

import zalverio.com.account.R;
import zalverio.com.api.data.param.account.SMSCodeParams;
import zalverio.com.api.data.param.account.SendSMSParams;
import zalverio.com.api.data.response.account.CheckSMSCode;
import zalverio.com.api.data.response.account.SendSMS;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.SmsApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.cipher.MD5utils;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class SMS_Presenter extends BaseCommonPresenter<SMS_Contract.View> implements SMS_Contract.Presenter {
    // 请求签名用的盐，置于手机号前后后取 MD5
    public static final String VERIFY_CODE_SALT = "YOUR_SMS_SIGN_SALT";

    public SMS_Presenter(SMS_Contract.View view) {
        super(view);
    }

    /**
     * @param phone   手机号
     * @param country country_code
     * @param type    register：注册
     *                find_password：找回密码
     *                activate_account：激活账户
     */
    public void sendVerifySMS(String phone, int country, String type) {
        // Only the three listed type strings map to a flow code; any other type leaves fromWhere
        // at 0 but is still sent to the server unchanged.
        int fromWhere;
        switch (type) {
            case "register":
                fromWhere = Common.FROM_REGISTER;
                break;
            case "find_password": {
                fromWhere = Common.FROM_FORGET_PASSWORD;
                break;
            }
            case "activate_account": {
                fromWhere = Common.FROM_ACTIVE_ACCOUNT;
                break;
            }
            default:
                fromWhere = 0;
        }
        // The signature is the MD5 of salt + phone + salt over the untrimmed phone string, so the
        // phone that is sent and the phone that is signed are the same text.
        SendSMSParams params = new SendSMSParams(phone,country,type,
                MD5utils.getMD5Code(VERIFY_CODE_SALT + phone + VERIFY_CODE_SALT));

        sendSMS(params,fromWhere);
    }

    /**
     * @param phone   手机号
     * @param country country_code
     * @param fromWhere 2000: 激活用户,2002: 绑定手机,2010: 登录,2016: 注销账户,其它: 注册
     */
    public void sendVerifySMS(String phone, int country, int fromWhere) {
        // In this reverse mapping, FROM_REGISTER and any unlisted code fall to "register", while
        // the caller's fromWhere is still passed on, so the view gets back exactly the code it
        // gave.
        String type;
        switch (fromWhere) {
            case Common.FROM_ACTIVE_ACCOUNT:
                type = "activate_account";
                break;
            case Common.FROM_BIND_PHONE_NUMBER:
                type = "bind_mobile";
                break;
            case Common.FROM_MOBILE_LOGIN:
                type ="login";
                break;
            case Common.FROM_DESTROY_ACCOUNT:
                type = "destoryuser";
                break;
            default:
                type = "register";
                break;

        }
        SendSMSParams params = new SendSMSParams(phone,country,type,
                MD5utils.getMD5Code(VERIFY_CODE_SALT + phone + VERIFY_CODE_SALT));
        sendSMS(params, fromWhere);
    }

    @Override
    public void sendSMS(SendSMSParams params, int fromWhere) {
        // The callback receives mCompositeSubscription and the returned Subscription is added to
        // it, so this request is held together with the presenter's other requests.
        Subscription subscription = SmsApiWrapper.getInstance().sendSMS(params)
                .subscribe(new SimpleCommonCallBack<SendSMS>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // Known server error codes each get a specific toast. For the
                        // too-many-attempts and too-frequent codes the view is also told to
                        // continue through showMessageNext, while a validation error or the daily
                        // cap only shows the toast. Any other code shows the server's own message.
                        if (exceptionBean.getCode().equals("ValidationError")) {
                            ToastUtils.showShort(R.string.please_input_correct_phone_number);
                        } else if (exceptionBean.getCode().equals("VerifyTimesExceeded")) {
                            ToastUtils.showShort("已达最大次数，请明天再试或联系孩宝客服");
                        }else if (exceptionBean.getCode().equals("TimesExceeded")) {
                            ToastUtils.showShort("尝试次数过多，请稍后再试");
                            view.showMessageNext(fromWhere);
                        }else if (exceptionBean.getCode().equals("FrequencyLimit")) {
                            ToastUtils.showShort("发送过于频繁，请稍后再试");
                            view.showMessageNext(fromWhere);
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage());
                        }

                    }

                    @Override
                    public void onCallError(Exception e) {
                        // Failures that reach onCallError are passed to the view as they are; the
                        // HTTP error branch above does not call sendSMSFail.
                        view.sendSMSFail(e);

                    }

                    @Override
                    public void onCallNext(SendSMS data) {
                        view.sendSMSSuccess(data, fromWhere);
                    }
                });
        mCompositeSubscription.add(subscription);

    }


    @Override
    public void checkSMSCode(String phone, int country, String code, final String type) {
        // Signed the same way as sendVerifySMS, with type naming the flow the code was sent for.
        SMSCodeParams params = new SMSCodeParams(phone, country, code,
                type,MD5utils.getMD5Code(VERIFY_CODE_SALT + phone + VERIFY_CODE_SALT));
        Subscription subscription = SmsApiWrapper.getInstance().checkSMSCode(params)
                .subscribe(new SimpleCommonCallBack<CheckSMSCode>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean exception) {
                        // A wrong code, an expired code and the daily cap each get their own
                        // toast; the view is not called for these errors.
                        if (exception.getCode().equals("VerifyTimesExceeded")) {
                            ToastUtils.showShort("已达最大次数，请明天再试或联系孩宝客服");
                        } else if (exception.getCode().equals("InvalidSMSCode")) {
                            ToastUtils.showShort("验证码错误,请重新输入");
                        } else if (exception.getCode().equals("ExpiredSMSCode")) {
                            ToastUtils.showShort("验证码已过期，请重新获取");
                        } else {
                            ToastUtils.showShort(exception.getMessage());
                        }

                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.checkSMSCode_Fail(e);
                    }

                    @Override
                    public void onCallNext(CheckSMSCode data) {
                        // type is echoed back so a single view can tell which flow's check
                        // succeeded.
                        view.checkSMSCode_Success(data, type);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
