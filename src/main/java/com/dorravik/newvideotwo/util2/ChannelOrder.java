/*
 * Builds a channel list in which known channel ids take fixed positions and all other channels
 * follow in arrival order. addChannel fills a slot list sized to the id map, or queues the channel
 * as an extra. getChannels appends the extras, drops unfilled slots and returns the same list
 * object. addChannel must run before getChannels, because channelList is created only there.
 */
package com.dorravik.newvideotwo.util2;

import com.dorravik.newvideotwo.mvp.bean.LiveChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelOrder {

    /**
     * Maps each known channel id to its slot index, 0 to 18.
     */
    private Map<String, Integer> channelOrder;

    /**
     * Unknown channels wait here until getChannels appends them after the fixed slots.
     */
    private List<LiveChannel> extraChannels;

    private List<LiveChannel> channelList;

    public ChannelOrder() {
        channelOrder = new HashMap<>();
        extraChannels = new ArrayList<>();

        channelOrder.put("20123", 0);
        channelOrder.put("30025", 1);
        channelOrder.put("20124", 2);
        channelOrder.put("30023", 3);
        channelOrder.put("20122", 4);
        channelOrder.put("20125", 5);
        channelOrder.put("20131", 6);
        channelOrder.put("20067", 7);
        channelOrder.put("30031", 8);
        channelOrder.put("20130", 9);

        channelOrder.put("20083", 10);
        channelOrder.put("20144", 11);
        channelOrder.put("20197", 12);

        channelOrder.put("13006", 13);
        channelOrder.put("13021", 14);
        channelOrder.put("13022", 15);
        channelOrder.put("13023", 16);
        channelOrder.put("13026", 17);
        channelOrder.put("20063", 18);
    }

    public List<LiveChannel> getChannels() {

        if(extraChannels.size() != 0) {

            channelList.addAll(extraChannels);
            // The extras are cleared, so a second call does not append them again.
            extraChannels.clear();
        }

        Iterator<LiveChannel> iterator = channelList.iterator();
        while (iterator.hasNext()) {
            LiveChannel ll = iterator.next();
            // Slots the server did not fill are null and are dropped here.
            if (ll == null) {
                iterator.remove();
            }
        }

        return channelList;
    }

    public void addChannel(LiveChannel liveChannel) {

        // The slot list is created on the first add, or again whenever it is empty.
        if (channelList == null || channelList.size() == 0) {
            // Every slot starts empty (null) until its channel arrives.
            channelList = new ArrayList<LiveChannel>(Collections.nCopies(channelOrder.size(), (LiveChannel) null));
        }

        if (channelOrder.containsKey(liveChannel.getChannel_id())) {

            // Example: channel 13021 goes to slot 14. A second channel with the same id replaces
            // the first one.
            int index = channelOrder.get(liveChannel.getChannel_id());
            channelList.set(index, liveChannel);
        } else {

            extraChannels.add(liveChannel);
        }
    }
}
