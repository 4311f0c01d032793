/*
 * Has only the implicit default constructor; callers assign the fields they change. role is an
 * array here, while User.role is a List.
 */
package zalverio.com.api.data.param.account;

/**
 * 修改用户信息: only the fields set are sent.
 */
public class ModifyUserInfoParams {
    public String user_name;
    public String avatar;
    public String cover;
    public String signature;
    public String[] role;
    public String lecturer_desc;
    public String promoter_desc;
}
