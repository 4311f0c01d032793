/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatType. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN(-1), AUDIO(1), VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
