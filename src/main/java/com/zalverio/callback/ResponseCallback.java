/*
 * Only onSuccess is abstract; the other three are empty, and their shapes match xUtils'
 * CommonCallback although this class does not implement it.
 */
package com.zalverio.callback;

import org.xutils.common.Callback;

/**
 * 接口请求回调: 成功时给出结果, 失败、取消和结束按需覆盖
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T result);

    public void onError(Throwable ex, boolean isOnCallback) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }

    public void onFinished() {
    }
}
