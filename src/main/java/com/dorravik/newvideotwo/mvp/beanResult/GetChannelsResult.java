/*
 * Only the data array is kept; getData returns that list itself, or null if none was set.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.mvp.bean.LiveChannel;

import java.util.List;

/**
 * The channel list, wrapped by ChannelModel as {data:[...]}.
 */
public class GetChannelsResult {
    private List<LiveChannel> data;

    public List<LiveChannel> getData() {
        return data;
    }
}
