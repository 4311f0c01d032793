/* Stand-in for the NetEase NIM (Yunxin) IM SDK: SessionTypeEnum. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None(-1), P2P(0), Team(1), System(10001), ChatRoom(10002);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
