package com.app.social.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Thin facade over the default EventBus.
 */
public class Bus {

    public static void event(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registering twice is skipped, so onStart can call this without tracking state.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
