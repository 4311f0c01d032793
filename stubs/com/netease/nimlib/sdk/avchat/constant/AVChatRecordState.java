/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatRecordState. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
