package zalverio.com.api.data.response.chat;

public class PutChatChatroomsChatroomIdResponse {

    /**
     * chatroom_id : 1
     * creator_id : 1
     * roomid : 39cea417b726489aac23f7264194a1e5
     * name : 测试聊天室名称
     * announcement : this is a test chatroom
     */

    public Integer chatroom_id;
    public Integer creator_id;
    /**
     * Same fields as PostChatChatroomsResponse, with roomid kept as a string key beside
     * chatroom_id.
     */
    public String roomid;
    public String name;
    public String announcement;
}
