/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomNotificationAttachment. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Map;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private NotificationType type = NotificationType.undefined;
    private String operator;
    /**
     * Never filled here, so operatorNick stays null and both target lists stay empty; the SDK
     * fills them from the notification.
     */
    private String operatorNick;
    private ArrayList<String> targets = new ArrayList<>();
    private ArrayList<String> targetNicks = new ArrayList<>();
    private Map<String, Object> extension;

    public ChatRoomNotificationAttachment() {
    }

    /** A notification of the given type, from the operator, with the extension it carries. */
    public ChatRoomNotificationAttachment(NotificationType type, String operator, Map<String, Object> extension) {
        this.type = type;
        this.operator = operator;
        this.extension = extension;
    }

    public NotificationType getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public ArrayList<String> getTargetNicks() {
        return targetNicks;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }
}
