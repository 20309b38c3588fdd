/*
 * Contract for starting an app-info request and cancelling it.
 */
package com.dorravik.newvideotwo.model.source;

import com.dorravik.newvideotwo.net.callback.ResultCallback;

public interface ApkInfoDataSource {
    void requestApkInfo(ResultCallback callback);
    void cancel();
}
