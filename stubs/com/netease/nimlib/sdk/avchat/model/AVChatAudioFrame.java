/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatAudioFrame. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
