/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgAttachment. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
