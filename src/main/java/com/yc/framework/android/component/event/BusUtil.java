package com.yc.framework.android.component.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 功能说明:事件总线,对一个EventBus实例的静态封装
 * Subscribers use @Subscribe; post may be called from any thread.
 */
public class BusUtil {

    private static EventBus sBus = EventBus.getDefault();

    /**
     * Called once at application start; builds the bus used by every later call.
     */
    public static void init(boolean isDebug) {
        sBus = EventBus.builder()
                .logNoSubscriberMessages(isDebug)
                .sendNoSubscriberEvent(false)
                .build();
    }

    /**
     * Registering twice is ignored, and so is an object without @Subscribe methods.
     */
    public static void register(Object subscriber) {
        if (!sBus.isRegistered(subscriber)) {
            try {
                sBus.register(subscriber);
            } catch (EventBusException ignored) {
                // 没有 @Subscribe 方法
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (sBus.isRegistered(subscriber)) {
            sBus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        sBus.post(event);
    }
}
