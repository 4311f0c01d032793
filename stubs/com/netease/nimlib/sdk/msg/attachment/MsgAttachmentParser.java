/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgAttachmentParser. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
