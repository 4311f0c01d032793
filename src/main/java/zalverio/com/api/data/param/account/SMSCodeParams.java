/*
 * Request values for checking an SMS code. type and token are passed through as given, and the
 * country code is an int.
 */
package zalverio.com.api.data.param.account;

/**
 * 校验验证码
 */
public class SMSCodeParams {
    public String mobile;
    public int mobile_country_code;
    public String code;
    public String type;
    public String token;

    public SMSCodeParams(String mobile, int mobile_country_code, String code, String type, String token) {
        this.mobile = mobile;
        this.mobile_country_code = mobile_country_code;
        this.code = code;
        this.type = type;
        this.token = token;
    }
}
