/* Stand-in for the NetEase NIM (Yunxin) IM SDK: RequestCallback. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
