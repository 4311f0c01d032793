/*
 * Request values for logging in with a mobile number and SMS code.
 */
package zalverio.com.api.data.param.account;

/**
 * 手机验证码登录
 */
public class PhoneLoginParams {
    public String mobile;
    public String code;
    /**
     * The country code is a String here, unlike the int used in the register and reset requests.
     */
    public String mobile_country_code;

    public PhoneLoginParams(String mobile, String code, String mobile_country_code) {
        this.mobile = mobile;
        this.code = code;
        this.mobile_country_code = mobile_country_code;
    }
}
