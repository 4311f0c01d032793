/*
 * Queue-change message payload, built with attachment type 5, that pairs a command code with a
 * ChatRoomQueueCmd.User. packData writes cmd_type at the top level and the user's fields in a
 * nested object under "user". parseData reverses this and builds a fresh User each time. Both
 * directions share the key constants, so the nested layout stays the same both ways.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 队列发生变化的attachment
 *
 */
public class QueueUserChangeAttachment extends CustomAttachment {
    private final String KEY_CMD_TYPE = "cmd_type";
    private final String KEY_USER = "user";

    /**
     * 用户信息的key常量
     */
    private final String KEY_UID = "uid";               //用户的ID
    private final String KEY_AVATAR = "avatar";         //用户的头像
    private final String KEY_BABY_NAME = "baby_name";   //宝宝的名字
    private final String KEY_NICK = "nick";             //用户的昵称
    private final String KEY_BABY_SEX = "baby_sex";
    private final String KEY_BABY_AVATAR = "baby_avatar";
    private final String KEY_STATE = "state";

    private int cmd_type;
    private ChatRoomQueueCmd.User user;

    public QueueUserChangeAttachment() {
        super(5);
    }

    public QueueUserChangeAttachment(int cmd_type, ChatRoomQueueCmd.User user) {
        // Delegates to the no-arg constructor so type code 5 is set before the fields are stored.
        this();
        this.cmd_type = cmd_type;
        this.user = user;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue returns 0 for an absent key, so a missing cmd_type, or a missing state read
        // on the user, comes out as 0 instead of failing.
        cmd_type = data.getIntValue(KEY_CMD_TYPE);
        JSONObject user_JSONObject = data.getJSONObject(KEY_USER);
        // A new User replaces the old one instead of updating it, so a User obtained earlier from
        // getUser keeps its old values.
        ChatRoomQueueCmd.User user = new ChatRoomQueueCmd.User();
        user.uid = user_JSONObject.getString(KEY_UID);
        user.avatar = user_JSONObject.getString(KEY_AVATAR);
        user.baby_name = user_JSONObject.getString(KEY_BABY_NAME);
        user.nick = user_JSONObject.getString(KEY_NICK);
        user.baby_sex = user_JSONObject.getString(KEY_BABY_SEX);
        user.baby_avatar = user_JSONObject.getString(KEY_BABY_AVATAR);
        user.state = user_JSONObject.getIntValue(KEY_STATE);
        this.user = user;
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_CMD_TYPE, cmd_type);
        JSONObject user_JSONObject = new JSONObject();
        converUserToMap(user_JSONObject);
        jsonObject.put(KEY_USER, user_JSONObject);
        return jsonObject;
    }

    /**
     * Fills the given object in place and is called only from packData, which nests the result
     * under KEY_USER. Each key written here has a matching read in parseData.
     */
    private void converUserToMap(JSONObject user_JSONObject) {
        user_JSONObject.put(KEY_UID, user.uid);
        user_JSONObject.put(KEY_AVATAR, user.avatar);
        user_JSONObject.put(KEY_BABY_NAME, user.baby_name);
        user_JSONObject.put(KEY_NICK, user.nick);
        user_JSONObject.put(KEY_BABY_SEX, user.baby_sex);
        user_JSONObject.put(KEY_BABY_AVATAR, user.baby_avatar);
        user_JSONObject.put(KEY_STATE, user.state);
    }

    public ChatRoomQueueCmd.User getUser() {
        return user;
    }

    public QueueUserChangeAttachment setUser(ChatRoomQueueCmd.User user) {
        this.user = user;
        return this;
    }

    public int getCmd_type() {
        return cmd_type;
    }

    public QueueUserChangeAttachment setCmd_type(int cmd_type) {
        this.cmd_type = cmd_type;
        return this;
    }
}
