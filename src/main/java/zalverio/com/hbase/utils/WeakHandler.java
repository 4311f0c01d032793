/*
 * Main-thread Handler that forwards each message to a callback held only weakly, so pending
 * messages do not keep the callback's owner alive. Once the callback is collected, or if none was
 * given, messages are silently dropped.
 */
package zalverio.com.hbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler, 只弱引用回调(通常是Activity或Dialog), 回调被回收后消息不再处理
 */
public class WeakHandler extends Handler {

    private final WeakReference<Handler.Callback> mCallback;

    public WeakHandler() {
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
