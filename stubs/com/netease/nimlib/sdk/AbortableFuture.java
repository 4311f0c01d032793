/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AbortableFuture. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
