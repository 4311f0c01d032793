/*
 * Request values shared by the password reset and account activation requests: mobile number,
 * country code, SMS code and the new password.
 */
package zalverio.com.api.data.param.account;

/**
 * 重置密码 / 激活账号
 */
public class ResetPwdParams {
    public String mobile;
    public int mobile_country_code;
    public String code;
    public String password;

    public ResetPwdParams(String mobile, int mobile_country_code, String code, String password) {
        this.mobile = mobile;
        this.mobile_country_code = mobile_country_code;
        this.code = code;
        this.password = password;
    }
}
