/* Stand-in for the NetEase NIM (Yunxin) IM SDK: Observer. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
