/*
 * Holds the account whose log-off is to be revoked.
 */
package zalverio.com.api.data.param.account;

/**
 * 撤销注销
 */
public class RevokeLogOffParam {
    public String account;

    public RevokeLogOffParam(String account) {
        this.account = account;
    }
}
