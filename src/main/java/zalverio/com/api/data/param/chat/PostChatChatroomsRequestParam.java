package zalverio.com.api.data.param.chat;

public final class PostChatChatroomsRequestParam {


    /**
     * name : 名字
     * announcement : 公告
     * creator_id : creator01
     */

    public String name;    // 名字
    public String announcement;    // 公告
    /**
     * creator_id is a String, unlike the Integer user ids in the group bodies.
     */
    public String creator_id;    // creator01
}
