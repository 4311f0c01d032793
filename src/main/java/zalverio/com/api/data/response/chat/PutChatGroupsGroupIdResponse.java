package zalverio.com.api.data.response.chat;

public class PutChatGroupsGroupIdResponse {

    /**
     * group_id : 21
     * creator_id : 1
     * name : 测试群聊名称
     * avatar : https://img.example/group
     * announcement : 测试群聊公告
     * class_id : 0
     * team_id : 5567390065
     */

    public String group_id;
    public String creator_id;
    public String name;
    public String avatar;
    public String announcement;
    /**
     * class_id is a String here but an Integer in GetChatGroupsGroupIdResponse.
     */
    public String class_id;
    public String team_id;
}
