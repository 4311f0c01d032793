/*
 * Request values for binding a third-party sign-in to an account. All ten fields are public and
 * are set by one constructor whose parameter order follows the field order.
 */
package zalverio.com.api.data.param.account;

/**
 * 绑定第三方账号: bind_type "bindonly" binds an existing account, "create_and_bind" creates one.
 */
public class BindUserParams {
    public String bind_type;
    public String sns_user_id;
    public String sns_type;
    public String account_type;
    public String account;
    public String password;
    public String user_name;
    public String code;
    public String avatar;
    /**
     * A String here, while RegisterParams, ResetPwdParams and the SMS params take
     * mobile_country_code as an int.
     */
    public String mobile_country_code;

    public BindUserParams(String bind_type, String sns_user_id, String sns_type, String account_type, String account,
                          String password, String user_name, String code, String avatar, String mobile_country_code) {
        this.bind_type = bind_type;
        this.sns_user_id = sns_user_id;
        this.sns_type = sns_type;
        this.account_type = account_type;
        this.account = account;
        this.password = password;
        this.user_name = user_name;
        this.code = code;
        this.avatar = avatar;
        this.mobile_country_code = mobile_country_code;
    }
}
