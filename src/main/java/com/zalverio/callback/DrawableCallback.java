/*
 * Turns xUtils' CommonCallback into a base where error, cancel and finish do nothing by default,
 * so a subclass only has to supply onSuccess for the loaded value of type T.
 */
package com.zalverio.callback;

import org.xutils.common.Callback;

/**
 * 图片加载回调 (xUtils 3): the page handles the loaded drawable; errors, cancels and the end are
 * overridden where needed.
 */
public abstract class DrawableCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
