/*
 * String keys for fields of push-link and live messages, such as user, event type, command and
 * hands-up state.
 */
package zalverio.com.course.common;

/**
 * 用于记录直播流和 播放直播
 */

public interface PushLinkConstant {
    String USER = "user";
    String EVENT_TYPE = "event_type";
    /**
     * Lower-case names such as type, avatar and roomid read like fields but are compile-time
     * String constants like the rest.
     */
    String type = "type";
    String DEVICE_NAME = "device_name";
    String COMMAND = "cmd";
    String COMMAND_TYPE = "cmd_type";
    String COURSEWARE_UPDATE = "courseware_update";
    String avatar = "avatar";
    String nick = "nick";
    String roomid = "roomid";
    String meetingName = "meetingName";
    String state = "state";
    String style = "style";
    String info = "info";
    String IS_HANDS_UP = "is_hands_up";
}
