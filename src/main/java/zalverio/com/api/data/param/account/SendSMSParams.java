/*
 * Request values for sending an SMS code, the same as SMSCodeParams without the code.
 */
package zalverio.com.api.data.param.account;

/**
 * 获取验证码
 */
public class SendSMSParams {
    public String mobile;
    public int mobile_country_code;
    public String type;
    public String token;

    public SendSMSParams(String mobile, int mobile_country_code, String type, String token) {
        this.mobile = mobile;
        this.mobile_country_code = mobile_country_code;
        this.type = type;
        this.token = token;
    }
}
