/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AttachStatusEnum. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
