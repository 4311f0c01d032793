/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatChannelInfo. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
    private final String channelName;

    public AVChatChannelInfo(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
