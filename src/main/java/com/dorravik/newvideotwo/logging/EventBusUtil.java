package com.dorravik.newvideotwo.logging;

import e.a.a.c_2;

public class EventBusUtil {
    /**
     * Checks h(subscriber) first, so repeated calls do nothing.
     */
    public static void register(Object subscriber) {
        if (!c_2.c().h(subscriber)) {
            c_2.c().n(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (c_2.c().h(subscriber)) {
            c_2.c().p(subscriber);
        }
    }
}
