package zalverio.com.course.domain;

import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;

// "ext":{
//         "cmd_type":3,         //对应cmd_type
//         "event_type":2,            //聊天室状态事件类型 1聊天室的用户请求上麦，2聊天室用户被踢出，3聊天室用户上下麦
//         "user":{                  //event_type为1和2时generate该字段
//         "userid":"abc",
//         "device_name":"dingding", //设备类型：web或其它
// },
//         "device_name":"dingding" //roomid和user.userid在同一台设备id
//         "roomid":    //channel_id
//        }

public class ChatRoomP2PNotification {

    /**
     * cmd_type : 3
     * event_type : 2
     * roomid : 11111
     * user : {"userid":"abc","device_name":"dingding"}
     */

    public int cmd_type;
    public int event_type;
    public String device_name;
    public String roomid;
    /**
     * Only filled when event_type is 1 or 2, so it may be absent for other events.
     */
    public ChatRoomQueueCmd.User user;


}
