/*
 * Runs one UdpMessageListener at a time on its own thread for clients that bind and reach the
 * service through LocalBinder. Each startListening call first stops the earlier listener, so
 * changing the port never leaves two threads reading. Unbinding stops the current listener.
 */
package com.branenor.udppush;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

public class BraneNorPlayerMessageService extends Service {
    String tag = "KbMessageService";
    UdpMessageListener udpListener;
    private final IBinder binder = new LocalBinder();
    private int port = 9998;

    @SuppressLint("WifiManagerLeak")
    public void startListening(int port) {
        // Stop the old listener before its reference is overwritten; after that its socket could
        // no longer be closed.
        stopListening();
        this.port = port;
        Context context = this.getApplicationContext();
        WifiManager manager = (WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE);
        udpListener = new UdpMessageListener(context, manager, port);
        // listen blocks in receive, so it needs its own thread rather than the caller's.
        new Thread(udpListener).start();
        super.onCreate();
    }

    public void stopListening() {
        if (udpListener != null) {
            udpListener.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public class LocalBinder extends Binder {
        public BraneNorPlayerMessageService getService() {
            return BraneNorPlayerMessageService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // The system recreates the service after killing it, but listening resumes only when
        // startListening is called again.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.stopListening();
        return super.onUnbind(intent);
    }
}
