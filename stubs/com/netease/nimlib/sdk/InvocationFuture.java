/* Stand-in for the NetEase NIM (Yunxin) IM SDK: InvocationFuture. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
