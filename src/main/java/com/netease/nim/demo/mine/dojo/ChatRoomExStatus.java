/*
 * Holds the NIM extension fields as public data: an int hands-up value and a nested command with
 * courseware id, command type string, video time and a long time value.
 */
package com.netease.nim.demo.mine.dojo;

/**
 * nim  ext字段
 */

public class ChatRoomExStatus {

    /**
     * is_hands_up : 1
     * cmd : {"courseware_id":23,"cmd_type":"file","video_time":169,"time":1566822354234}
     */

    public int is_hands_up;
    public CmdBean cmd;

    public static class CmdBean {
        /**
         * courseware_id : 23
         * cmd_type : file
         * video_time : 169
         * time : 1566822354234
         */

        public int courseware_id;
        public String cmd_type;
        public int video_time;
        public long time;
    }
}
