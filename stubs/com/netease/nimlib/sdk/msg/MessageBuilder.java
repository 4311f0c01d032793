/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MessageBuilder. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * Both builders ignore sessionType and always build a chat-room message, unlike the NIM SDK.
 */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return ChatRoomMessage.create(sessionId, com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return ChatRoomMessage.create(sessionId, com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.custom, null, attachment);
    }
}
