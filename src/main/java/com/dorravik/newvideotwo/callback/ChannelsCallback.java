package com.dorravik.newvideotwo.callback;

import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;

/**
 * onChannelsError keeps its name distinct from ApkInfoCallback.onError, which takes identical parameters.
 */
public interface ChannelsCallback {
    void onChannelsLoaded(GetChannelsResult result, int flag);
    void onChannelsError(String error, int flag);
}
