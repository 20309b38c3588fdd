/*
 * Reports either a loaded ApkInfoItem or an error text, each with an int flag.
 */
package com.dorravik.newvideotwo.callback;

import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;

public interface ApkInfoCallback {
    void onApkInfoLoaded(ApkInfoItem apkinfo, int flag);
    void onError(String error, int flag);
}
