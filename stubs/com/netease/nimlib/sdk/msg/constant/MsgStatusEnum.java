/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgStatusEnum. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
