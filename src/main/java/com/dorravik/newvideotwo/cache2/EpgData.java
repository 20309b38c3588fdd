/*
 * Mutable per-channel state for one EPG download, shared by the callbacks of EpgCacheTask.
 * channelId and updateDate build the request path and the EpgStatus id, and ipList supplies the
 * host. status and errCount decide whether a pass retries the entry or drops it.
 */
package com.dorravik.newvideotwo.cache2;

import okhttp3.Call;

import java.io.Serializable;
import java.util.List;

public class EpgData implements Serializable {
    public String title;
    public List<String> ipList;
    public Call call;

    public int start = 0;
    public int end = 399;
    public int got = 0;
    /** Cache status: 0 pending, 1 cached, 2 failed. **/
    public int status = 0;
    public String channelId = null;
    public String updateDate = null;
    // Time in ms of the last failed request attempt.
    public long checkMs = 0;
    // Number of times we've failed to contact servers.
    public int errCount = 0;

    /**
     * Only tested for null: non-null selects the tvod path and allows a stored entry to take a new
     * media code.
     */
    public String url = null;


    @Override
    public String toString() {
        return "EpgDData{" +
                "channel_id='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", mGot=" + got +
                ", status=" + status +
                ", mCheckMs=" + checkMs +
                ", errCount=" + errCount +
                ", call=" + call +
                ", iplist=" + ipList +
                ", url='" + url + '\'' +
                '}';
    }
}
