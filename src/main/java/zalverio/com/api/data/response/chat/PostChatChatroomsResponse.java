/*
 * Holds a chatroom's numeric ids, its separate text room id, name and announcement as public
 * fields.
 */
package zalverio.com.api.data.response.chat;

public class PostChatChatroomsResponse {

    /**
     * chatroom_id : 1
     * creator_id : 1
     * roomid : 39cea417b726489aac23f7264194a1e5
     * name : 测试聊天室名称
     * announcement : 2
     */

    public Integer chatroom_id;
    public Integer creator_id;
    public String roomid;
    public String name;
    public String announcement;
}
