/*
 * Wraps the default EventBus so that register and unregister first check isRegistered.
 */
package com.dorravik.newvideotwo.logging;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    /**
     * Checks isRegistered(subscriber) first, so repeated calls do nothing.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * A subscriber that is not registered is skipped rather than passed to EventBus.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
