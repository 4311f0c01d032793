/* Stand-in for the NetEase NIM (Yunxin) IM SDK: IMMessage. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getStatus();

    MsgDirectionEnum getDirect();

    AttachStatusEnum getAttachStatus();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);
}
