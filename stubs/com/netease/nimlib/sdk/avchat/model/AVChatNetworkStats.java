/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatNetworkStats. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
