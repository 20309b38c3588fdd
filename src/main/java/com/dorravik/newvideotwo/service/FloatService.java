/*
 * A started service that can't be bound. onCreate takes a baseline count, then a Handler on the
 * creating thread runs tick every second: tick reads the counter, broadcasts the difference as
 * KB/s under ACTION_TEXT with EXTRA_TEXT, and posts itself again until onDestroy removes it.
 */
package com.dorravik.newvideotwo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dorravik.newvideotwo.util2.TrafficReader;

/**
 * Broadcasts the download speed of eth0 once a second while it runs; MessageTextBinder shows it.
 */
public class FloatService extends Service {
    public static final String ACTION_TEXT = "com.dorravik.newvideotwo.service.FloatService.TEXT";
    public static final String EXTRA_TEXT = "text";

    private Handler handler = new Handler();
    private long lastReceived;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long received = TrafficReader.readTrafficCounters("eth0")[0];
            // Bytes since the last tick, floored at 0 if the counter drops, integer-divided by
            // 1024: a rise of 1,500,000 bytes shows as 1464KB/s.
            long speed = Math.max(0, received - lastReceived) / 1024;
            lastReceived = received;
            Intent intent = new Intent(ACTION_TEXT);
            intent.putExtra(EXTRA_TEXT, speed + "KB/s");
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this baseline the first tick would report the counter's whole total as one
        // second's traffic.
        lastReceived = TrafficReader.readTrafficCounters("eth0")[0];
        handler.postDelayed(tick, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
