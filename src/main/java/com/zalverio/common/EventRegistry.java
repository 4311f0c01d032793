/*
 * One shared instance wraps the default EventBus. register checks isRegistered first, because
 * EventBus throws when the same subscriber registers twice.
 */
package com.zalverio.common;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件注册: a page registers once with the app's event bus, however often it asks
 */
public class EventRegistry {

    private static final EventRegistry INSTANCE = new EventRegistry();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
