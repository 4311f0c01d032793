/*
 * Request values for registering with a mobile number, SMS code, password and user name.
 */
package zalverio.com.api.data.param.account;

/**
 * 注册
 */
public class RegisterParams {
    public String mobile;
    /**
     * Being a primitive int, it cannot be left null; a value is always sent, 0 if the caller
     * passes 0.
     */
    public int mobile_country_code;
    public String code;
    public String password;
    public String user_name;
    public String account_type;

    public RegisterParams(String mobile, int mobile_country_code, String code, String password, String user_name, String account_type) {
        this.mobile = mobile;
        this.mobile_country_code = mobile_country_code;
        this.code = code;
        this.password = password;
        this.user_name = user_name;
        this.account_type = account_type;
    }
}
