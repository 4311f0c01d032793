/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgDirectionEnum. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
