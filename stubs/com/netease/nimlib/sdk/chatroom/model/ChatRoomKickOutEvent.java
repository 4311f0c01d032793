/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomKickOutEvent. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomKickOutEvent implements Serializable {
    public enum ChatRoomKickOutReason {
        UNKNOWN, CHAT_ROOM_INVALID, KICK_OUT_BY_MANAGER, KICK_OUT_BY_CONFLICT_LOGIN, ILLEGAL_STATE, BE_BLACKLISTED
    }

    private String roomId;
    private ChatRoomKickOutReason reason = ChatRoomKickOutReason.UNKNOWN;

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }

    /**
     * Always null here; the SDK's event carries the kick's extension.
     */
    public Map<String, Object> getExtension() {
        return null;
    }
}
