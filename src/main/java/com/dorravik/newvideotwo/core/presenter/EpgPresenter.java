/*
 * Builds a one-element list holding a single EpgData for the channel and date, aimed at the
 * current EPG server's host, and runs EpgCacheTask on it.
 */
package com.dorravik.newvideotwo.core.presenter;

import android.os.AsyncTask;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.cache2.EpgCacheTask;
import com.dorravik.newvideotwo.cache2.EpgData;

import java.util.ArrayList;

/**
 * Fetches one channel-day of the programme guide through EpgCacheTask, which hands it to the
 * app's handler.
 */
public class EpgPresenter {

    public void requestData(String channelId, String date) {
        EpgData data = new EpgData();
        data.channelId = channelId;
        data.updateDate = date;
        data.ipList = new ArrayList<String>();
        data.ipList.add(NewDTVApp.getEpgServer().split(":")[0]);
        data.url = "/cache/tvod/epg";
        ArrayList<EpgData> list = new ArrayList<EpgData>();
        list.add(data);
        // The thread-pool executor lets this fetch run beside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new EpgCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
    }
}
