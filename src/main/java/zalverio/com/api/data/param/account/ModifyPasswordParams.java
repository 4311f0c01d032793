/*
 * The old and new password for a password change, set together in the constructor.
 */
package zalverio.com.api.data.param.account;

/**
 * 修改密码
 */
public class ModifyPasswordParams {
    public String old_password;
    public String new_password;

    public ModifyPasswordParams(String old_password, String new_password) {
        this.old_password = old_password;
        this.new_password = new_password;
    }
}
