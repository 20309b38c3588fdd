package com.dorravik.newvideotwo.callback;

import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;

/**
 * onError2 keeps its name distinct from ApkInfoCallback.onError, which takes identical parameters.
 */
public interface ChannelsCallback {
    void onChannelsLoaded(GetChannelsResult result, int flag);
    void onError2(String error, int flag);
}
