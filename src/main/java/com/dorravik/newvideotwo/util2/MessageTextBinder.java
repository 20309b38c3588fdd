/*
 * Mirrors the text of FloatService.ACTION_TEXT broadcasts into two TextViews, updating both with
 * the same string at most once a second. register must precede unregister, because unregistering a
 * receiver that was never registered throws IllegalArgumentException.
 */
package com.dorravik.newvideotwo.util2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dorravik.newvideotwo.service.FloatService;

import java.util.ArrayList;
import java.util.List;

public class MessageTextBinder {
    private List<TextView> targets;
    private long lastUpdate;
    private Context context;

    public MessageTextBinder( Context context,TextView networkSpeedView,TextView loadingSpeedView) {
        this.context = context ;
        if(targets == null) targets = new ArrayList<>();
        targets.add(loadingSpeedView) ;
        targets.add(networkSpeedView) ;
    }

    public void register() {
       context.registerReceiver(receiver, new IntentFilter(FloatService.ACTION_TEXT));
    }

    public void unregister() {
     context.unregisterReceiver(receiver);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

           if(intent.getAction().equals(FloatService.ACTION_TEXT))
           {

               String content = intent.getStringExtra(FloatService.EXTRA_TEXT);
               // Update the views at most once a second.
               if (targets != null && (System.currentTimeMillis() - lastUpdate >= 1000)) {
                   // Broadcasts within a second of the last update are dropped, not delayed.
                   // lastUpdate starts at 0, so the first one always shows.
                   lastUpdate = System.currentTimeMillis();
                   for (int i = 0; i < targets.size(); i++) {
                       // The concatenation with an empty string turns a missing extra into the
                       // text null.
                       targets.get(i).setText("" + content);
                   }
               }
           }
        }
    };
}
