/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomMessage. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class ChatRoomMessage implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private String sessionId;
    private MsgTypeEnum msgType;
    private String content;
    private MsgAttachment attachment;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private CustomMessageConfig config;
    private Map<String, Object> remoteExtension;
    private final long time = System.currentTimeMillis();
    private String fromAccount;

    /** Builds an outgoing message of this device's account. */
    public static ChatRoomMessage create(String roomId, MsgTypeEnum type, String content, MsgAttachment attachment) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.sessionId = roomId;
        message.msgType = type;
        message.content = content;
        message.attachment = attachment;
        return message;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.ChatRoom;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    /**
     * Always Out here, even for notifications handed to observers; the SDK marks received messages
     * In.
     */
    @Override
    public MsgDirectionEnum getDirect() {
        return MsgDirectionEnum.Out;
    }

    /**
     * Always transferred here, with no upload or download step, unlike the SDK, which also reports
     * transferring and failed states.
     */
    @Override
    public AttachStatusEnum getAttachStatus() {
        return AttachStatusEnum.transferred;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }
}
