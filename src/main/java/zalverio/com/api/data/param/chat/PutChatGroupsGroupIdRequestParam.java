package zalverio.com.api.data.param.chat;

/**
 * Group edit body. Unlike the create body it has no user_ids.
 */
public final class PutChatGroupsGroupIdRequestParam {


    /**
     * name : name
     * avatar : avatar
     * announcement : 公告
     */

    public String name;    // name
    public String avatar;    // avatar
    public String announcement;    // 公告
}
