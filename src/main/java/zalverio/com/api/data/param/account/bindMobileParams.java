/*
 * Request values for binding a mobile number; note the lower-case class name.
 */
package zalverio.com.api.data.param.account;

/**
 * 绑定手机号
 */
public class bindMobileParams {
    public String mobile;
    public int mobile_country_code;
    public String code;

    public bindMobileParams(String mobile, int mobile_country_code, String code) {
        this.mobile = mobile;
        this.mobile_country_code = mobile_country_code;
        this.code = code;
    }
}
