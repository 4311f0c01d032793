/*
 * Body for creating a chat group with a name, avatar, announcement and member user ids; fill it
 * field by field after the no-arg constructor, or all at once.
 */
package zalverio.com.api.data.param.chat;

import java.util.ArrayList;

public final class PostChatGroupsRequestParam {


    /**
     * name : name
     * avatar : avatar
     * announcement : 公告
     * user_ids : [1]
     */

    public String name;    // name
    public String avatar;    // avatar
    public String announcement;    // 公告
    public ArrayList<Integer> user_ids;

    public PostChatGroupsRequestParam() {
    }

    /**
     * The member list is stored as passed, so later changes to it show in this body.
     */
    public PostChatGroupsRequestParam(String name, String avatar, String announcement, ArrayList<Integer> userIds) {
        this.name = name;
        this.avatar = avatar;
        this.announcement = announcement;
        user_ids = userIds;
    }
}
