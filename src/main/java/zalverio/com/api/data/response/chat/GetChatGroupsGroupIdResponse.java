/*
 * Describes one chat group: its identifiers, display texts, member count and member list as User
 * objects, all in public fields.
 */
package zalverio.com.api.data.response.chat;

import zalverio.com.api.data.response.account.User;

import java.util.List;

public class GetChatGroupsGroupIdResponse {

    /**
     * group_id : 21
     * creator_id : 1
     * name : 测试群聊名称
     * cover : https://img.example/group
     * announcement : 测试群聊公告
     * users_count : 1
     * users : []
     */

    public Integer group_id;
    public String creator_id;
    public String name;
    public String cover;
    public String announcement;
    public Integer users_count;
    /**
     * users_count is held apart from users, so it can differ from the list's size.
     */
    public List<User> users;
    public String team_id;
    public Integer class_id;
}
