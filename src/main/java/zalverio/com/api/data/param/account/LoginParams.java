/*
 * Request values for logging in with account and password, both set once in the constructor.
 */
package zalverio.com.api.data.param.account;

/**
 * 账号密码登录
 */
public class LoginParams {
    public String account;
    public String password;

    public LoginParams(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
