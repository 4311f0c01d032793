/*
 * Holds the custom command carried in a chat room message's extension: a hands-up flag, a
 * courseware-update flag and a nested command with a type, a courseware id and two time values.
 * CmdBean converts to and from a HashMap<String, Object> keyed by the same field names, so a map
 * written by toMap can be read back by fromMap.
 */
package zalverio.com.course.domain;

import java.util.HashMap;

/**
 * 服务器自定义消息扩展字段
 * <p/>
 * "ext":{
 * "is_hands_up":1,        //是否在申请连麦
 * "courseware_update":1,  //课件是否更新 0表示未更新、1表示已更新
 * "cmd":{                 //cmd指令
 * "cmd_type":5,       //cmd类型 1发布课件，2收回课件，3页码变化，4课时变化，5上下麦
 * "courseware_id":7,  //课件id
 * "time":12.12,       //当前课程的准备时间或视频时间
 * "video_time":12.12  //不同课件类型会有变化
 * }
 * }
 */
public class ChatRoomExtensionCmd {

    /**
     * is_hands_up : 1
     * courseware_update : 1
     * cmd : {"cmd_type":5,"courseware_id":7,"time":12.12,"video_time":12.12}
     */

    public int is_hands_up;
    public long courseware_update;
    public CmdBean cmd;

    public ChatRoomExtensionCmd(int is_hands_up, long courseware_update, CmdBean cmd) {
        this.is_hands_up = is_hands_up;
        this.courseware_update = courseware_update;
        this.cmd = cmd;
    }

    public static class CmdBean {
        /**
         * cmd_type : 5
         * courseware_id : 7
         * time : 12.12
         * video_time : 12.12
         */

        public int cmd_type;
        public int courseware_id;
        public double time;
        public double video_time;

        public CmdBean() {
        }

        public CmdBean(int cmd_type, int courseware_id, double time, double video_time) {
            this.cmd_type = cmd_type;
            this.courseware_id = courseware_id;
            this.time = time;
            this.video_time = video_time;
        }

        public static CmdBean fromMap(HashMap<String, Object> cmdMap) {
            CmdBean cmd = new CmdBean();
            // These casts unbox directly, so a missing key throws NullPointerException and a value
            // that is not an Integer throws ClassCastException.
            cmd.cmd_type = (int) cmdMap.get("cmd_type");
            cmd.courseware_id = (int) cmdMap.get("courseware_id");
            //convert double in different format
            Object time = cmdMap.get("time");
            if (time instanceof Integer) {
                cmd.time = (Integer) time;
            } else if (time instanceof Double) {
                cmd.time = (int) (double) time;
            }
            // Whichever numeric form arrives, Integer or Double, the value ends up stored as a
            // double once this block runs; for example 12 becomes 12.0 and 12.12 stays 12.12. Any
            // other type, or a missing key, leaves time at 0.0.
            if (time instanceof Integer) {
                cmd.time = (Integer) time;
            } else if (time instanceof Double) {
                cmd.time = (double) time;
            }
            //convert double in different format
            Object video_time = cmdMap.get("video_time");
            // Uses the same conversion as time: an Integer widens to double, a Double is kept, and
            // anything else leaves video_time at 0.0.
            if (video_time instanceof Integer) {
                cmd.video_time = (Integer) video_time;
            } else if (video_time instanceof Double) {
                cmd.video_time = (double) video_time;
            }
            return cmd;
        }

        public HashMap<String, Object> toMap() {
            HashMap<String, Object> cmdMap = new HashMap<String, Object>();
            cmdMap.put("cmd_type", cmd_type);
            cmdMap.put("courseware_id", courseware_id);
            // time and video_time are boxed as Double, which fromMap accepts, so a round trip
            // keeps their values.
            cmdMap.put("time", time);
            cmdMap.put("video_time", video_time);
            return cmdMap;
        }
    }
}
