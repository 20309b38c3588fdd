/*
 * Checks that ChannelOrder returns the added channels in its own order (20123, 30025, 20122,
 * 13021, 20063, 20121 here), not in arrival order, with the repeated 20122 kept only once.
 * Channels are built from JSON with Gson, so only channel_id is set.
 */
package com.dorravik.newvideotwo.util2;

import static org.junit.Assert.assertEquals;

import com.dorravik.newvideotwo.mvp.bean.LiveChannel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChannelOrderTest {

    private static LiveChannel channel(String id) {
        return new Gson().fromJson("{\"channel_id\":\"" + id + "\"}", LiveChannel.class);
    }

    @Test
    public void fixedSlotsFirstThenExtrasInArrivalOrderWithNoEmptySlots() {
        ChannelOrder order = new ChannelOrder();
        for (String id : new String[] {"20063", "20121", "20122", "30025", "13021", "20123"}) {
            order.addChannel(channel(id));
        }
        order.addChannel(channel("20122"));

        List<String> ids = new ArrayList<>();
        for (LiveChannel channel : order.getChannels()) {
            ids.add(channel.getChannel_id());
        }
        assertEquals(List.of("20123", "30025", "20122", "13021", "20063", "20121"), ids);
    }
}
