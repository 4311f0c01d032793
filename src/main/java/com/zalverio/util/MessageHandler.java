/*
 * Handler bound to the main looper, so its callback runs on the UI thread no matter which thread
 * sends the message.
 */
package com.zalverio.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程消息处理: 消息交给页面的 handleMessage
 */
public class MessageHandler extends Handler {

    public MessageHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
