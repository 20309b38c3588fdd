/*
 * Contract for starting a channel-list request reporting to a ResultCallback.
 */
package com.dorravik.newvideotwo.model.source;

import com.dorravik.newvideotwo.net.callback.ResultCallback;

public interface ChannelDataSource {
    void requestChannels(ResultCallback callback);
}
