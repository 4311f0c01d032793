/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatCallback. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
