/*
 * Turns app-wide broadcasts that carry a udp_message extra into listener calls. start registers
 * the receiver on the given context and stop removes it, so stop must follow a start: Android
 * throws IllegalArgumentException when unregistering a receiver that is not registered. The
 * listener is read at each broadcast, so setListener may come before or after start, and while it
 * is null a message is dropped, not queued.
 */
package com.branenor.udppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the middleware messages that UdpMessageListener broadcasts into player events: "exit"
 * asks the player to close, anything else is another event.
 */
public class UdpPushManager {
    private Context context;
    private UdpPushListener listener;

    public interface UdpPushListener {
        void onExitRequested();

        void onOtherEvent();
    }

    public UdpPushManager(Context context) {
        this.context = context;
    }

    public void setListener(UdpPushListener listener) {
        this.listener = listener;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("udp_message");
            if (listener == null) {
                return;
            }
            // The match ignores case, so "EXIT" also closes. A missing extra gives null, which
            // never matches and counts as another event.
            if ("exit".equalsIgnoreCase(message)) {
                listener.onExitRequested();
            } else {
                listener.onOtherEvent();
            }
        }
    };

    public void start() {
        context.registerReceiver(receiver, new IntentFilter("com.branenor.ukingmodule.udpmessage"));
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
