package zalverio.com.api.data.param.chat;

/**
 * Chatroom edit body: only name and announcement are carried.
 */
public final class PutChatChatroomsChatroomIdRequestParam {


    /**
     * name : 名字
     * announcement : 公告
     */

    public String name;    // 名字
    public String announcement;    // 公告
}
