/*
 * Holds a chat group's ids, texts, team id and member list, here typed as UserBean rather than
 * User.
 */
package zalverio.com.api.data.response.chat;

import zalverio.com.api.data.response.global.UserBean;

import java.util.List;

public class PostChatGroupsResponse {

    /**
     * group_id : 1
     * creator_id : 1
     * name : 心给其组
     * cover : 123
     * announcement : 123
     * users : [{"user_id":5,"user_name":"test_user","signature":"6666","avatar":"","users_account":"10000000000","is_friend":1,"team_id":"5584520065"}]
     * team_id : 5584680065
     */

    public Integer group_id;
    public Integer creator_id;
    public String name;
    public String cover;
    public String announcement;
    public String team_id;
    /**
     * The sample lists one member here, and no member count field accompanies this list.
     */
    public List<UserBean> users;
}
