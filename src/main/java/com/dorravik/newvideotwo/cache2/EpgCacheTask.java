/*
 * Caches programme guides per channel in the background. doInBackground queues one OkHttp GET per
 * pending EpgData on the shared client and returns at once, and the rest of the work runs in the
 * callbacks on OkHttp's threads. Each successful callback merges the received list into VodDao,
 * posts it to the app handler and records an EpgStatus. Every callback that reaches the end calls
 * advanceOrFinish, which counts completions in currentIndex. When the count reaches the list size,
 * advanceOrFinish prunes finished entries and starts the next pass from that callback thread. The
 * callbacks share the EpgData list and each entry's status and errCount.
 */
package com.dorravik.newvideotwo.cache2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.client.RetrofitManager;
import com.dorravik.newvideotwo.db.EpgStatus;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.newvideotwo.util.StringUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.xutils.common.util.MD5;

/**
 * Downloads each channel's EPG JSON and merges it into VodDao. It repeats passes over the list
 * until every entry is cached, refused, or has failed three times.
 */
public class EpgCacheTask extends AsyncTask<ArrayList<EpgData>, Void, Void> {
    private final static String TAG = EpgCacheTask.class.getSimpleName();

    /** Counts finished requests in the current pass over the channels. **/
    private volatile int currentIndex = -1;
    /** The last request started. **/
    private Call call;

    /**
     * One Gson instance serves all concurrent callbacks, which works because Gson's fromJson keeps
     * no per-call state on the instance.
     */
    private Gson gson = new Gson();



    /**
     * Only the first list passed is used. The method returns once the first pass is queued, before
     * any response arrives, so the task finishing does not mean the cache is filled.
     */
    @Override
    protected Void doInBackground(ArrayList<EpgData>... params) {
        fetchEpgs(params[0]);
        return null;
    }

    // Picks a host from the list, falling back to the first one when the index is out of range.
    String pickHost(List<String> iplist){
        // nextInt() may be negative, so the remainder runs from -(size-1) to size-1, and adding 1
        // gives -(size-2) to size. With 3 hosts that is -1..3: -1 and 3 fall back to 0, while 1
        // and 2 keep their index. An empty list throws ArithmeticException from % 0.
        int index = new Random().nextInt() % iplist.size() + 1 ;
        if(index < 0 || index >= iplist.size())
        {
            index = 0 ;
        }
        return iplist.get(index) ;

    }

    /** Advance the current channel index, and if we run out of channels then start over. **/
    public synchronized boolean advanceOrFinish(ArrayList<EpgData> datas) {
        currentIndex ++ ;
        if (currentIndex >= datas.size()) {
            Iterator<EpgData> iterator = datas.iterator();
            while (iterator.hasNext()) {
                EpgData data = iterator.next();
                // Cached or failed entries and entries with three errors leave the list for good.
                // The rest stay for the next pass.
                if (data.errCount >= 3 || data.status != 0) {
                    iterator.remove();
                }
            }
            if (datas.size() != 0) {
                // fetchEpgs resets currentIndex to 0, so the new pass counts from scratch against
                // the pruned size.
                fetchEpgs(datas);
            }
            return false;
        }
        return true;
    }

    /**
     * Starts one pass: it resets the completion count, then queues a request for each entry with
     * status 0 and errCount not above 3. Null or empty input returns without queuing anything.
     */
    public void fetchEpgs(ArrayList<EpgData> datas) {
        // Abort now if we got nothing to do.
        if (datas == null || datas.size() == 0) {
            return;
        }

        currentIndex = 0;

        LogUtil.e(TAG, "size:" + datas.size() + "  date" + datas.get(0).updateDate);

        final VodDao vodDao = VodDao.getInstance();
        final OkHttpClient client = RetrofitManager.getInstance().getClient();

        // Walks a copy: the last callback of a pass may prune datas and start the next pass
        // before this loop has ended.
        for (final EpgData data : new ArrayList<>(datas))
        {
            // If we've been cancelled, act like we finished.
            if (isCancelled())
            {
                // Requests already queued keep running, and their callbacks can still start a
                // later pass.
                return;
            }

            // Skip channels that have already been cached or errored out.
            if (data.status != 0 || data.errCount > 3) {
                continue;
            }

            // An empty ipList throws here, outside the try below, and ends the loop.
            String host = pickHost(data.ipList) ;
            String url = "";
            if(data.url != null) {
                url = "http://" + host + ":8080" + "/cache/tvod/epg/" + data.channelId + "/" + data.updateDate ;
            }else{
                url = "http://" + host + ":8080" + "/cache/live/epg/" + data.channelId + "/" + data.updateDate ;
            }
            // The connection goes to the chosen host while the Host header carries the app domain.
            Request request = new Request.Builder()
                    .addHeader("Content-Type","application/json")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("Host",NewDTVApp.getInstance().getAppDomain())
                    .url(url)
                    .get().build() ;

               try
               {
                   // Each iteration overwrites call, so only the latest request is kept here.
                   this.call =  client.newCall(request);
                   this. call.enqueue(new Callback() {
                           @Override
                           public void onFailure(Call call, IOException e) {

                               // A network failure leaves status at 0, so the entry stays for the
                               // next pass until errCount reaches 3.
                               data.errCount++;
                               advanceOrFinish(datas) ;
                           }

                           @Override
                           public void onResponse(Call call, Response response) throws IOException {
                               // Only 200 or 206 is accepted. Any other code counts an error and
                               // sets status 2, so the entry leaves at the end of the pass without
                               // a retry.
                               if (response.isSuccessful() && (response.code() == 200 || response.code() == 206)) {
                                   String json;
                                   // Gson returns null for an empty body. A body that breaks off
                                   // or is malformed counts as a failure, retried like onFailure.
                                   List<LiveEpg> epgs;
                                   try {
                                       json = response.body().string();
                                       epgs = gson.fromJson(json, new TypeToken<List<LiveEpg>>() {
                                       }.getType());
                                   } catch (IOException | JsonParseException e) {
                                       data.errCount++;
                                       advanceOrFinish(datas) ;
                                       return;
                                   }


                                   // A null or empty list still marks the entry cached through
                                   // status 1 below, but writes nothing and records no EpgStatus.
                                   if (epgs != null && epgs.size() > 0) {
                                       List<LiveEpg> list = new ArrayList<>();
                                       for (int i = 0; i < epgs.size(); i++) {

                                           LiveEpg epg = epgs.get(i);

                                           // The id is an MD5 of the raw channel, date and start
                                           // time as received, before conversion. The same
                                           // programme therefore maps to the same stored row on
                                           // every download, even though its stored date and time
                                           // are shifted.
                                           epg.setEpg_id(buildEpgId(epg.getChannel_id(), epg.getDate(), epg.getStart_time()));
                                           LiveEpg storedEpg = vodDao.queryEpg(epg.getEpg_id());


                                           if (storedEpg != null) {
                                              // A stored programme is patched only when its media
                                              // code is null or equals the fixed code checked
                                              // here, or its description is null. Otherwise it is
                                              // neither rewritten nor passed on.
                                              if(storedEpg.getMedia_code() == null || storedEpg.getMedia_code().equals("00000000-0000-0000-0000-000000000000") || storedEpg.getEpg_description() == null) {
                                                  // A new media code is taken only for tvod entries,
                                                  // that is, when url is set.
                                                  if (data.url != null && epg.getMedia_code() != null && !epg.getMedia_code().equals("00000000-0000-0000-0000-000000000000")) {
                                                      storedEpg.setMedia_code(epg.getMedia_code());
                                                  }

                                                  if (epg.getEpg_description() != null) {
                                                      storedEpg.setEpg_description(epg.getEpg_description());
                                                  }
                                                  if (epg.getEpg_subtitle() != null && !epg.getEpg_subtitle().isEmpty()) {
                                                      storedEpg.setEpg_subtitle(epg.getEpg_subtitle());
                                                  }
                                                  // channel_number is copied only when it differs from
                                                  // channel_id.
                                                  if (!epg.getChannel_number().equals(epg.getChannel_id())) {
                                                      storedEpg.setChannel_number(epg.getChannel_number());
                                                  }
                                                  list.add(storedEpg);
                                              }
                                           } else {

                                               // Only new programmes are normalised. An end of
                                               // 24:00:00 becomes 23:59:59 on the same date, and a
                                               // start of 24:00:00 becomes 00:00:00 of that same
                                               // date, not the next day.
                                               if (epg.getEnd_time().equals("24:00:00")) {
                                                   epg.setEnd_time("23:59:59");
                                               }
                                               if (epg.getStart_time().equals("24:00:00")) {
                                                   epg.setStart_time("00:00:00");
                                               }

                                               // The English title is derived from the original
                                               // channel title before that title is rewritten, so
                                               // these two lines must stay in this order.
                                               epg.setChannel_en_title(StringUtils.extractBracketContent(epg.getChannel_title()));
                                               epg.setChannel_title(StringUtils.stripBracketSuffix(epg.getChannel_title()));
                                               epg.setEpg_en_title(epg.getEpg_title());
                                               epg.setEpg_title(epg.getEpg_title());
                                               // The server's wall time is parsed in the device
                                               // zone, then shifted by the device's offset at that
                                               // time minus the server offset in seconds. Example: 20:00 with
                                               // timezone 3600 on a UTC+8 device becomes 19:00 UTC
                                               // and shows as 03:00 the next day, which is why the
                                               // date is recomputed.
                                               String startData = epg.getDate() + " " + epg.getStart_time();
                                               String endData = epg.getDate() + " " + epg.getEnd_time();
                                               // The formats are created per programme rather than
                                               // shared, because SimpleDateFormat is not
                                               // thread-safe and callbacks run concurrently.
                                               SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                               SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                                               SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                                               try {
                                                   // A parse error or a non-numeric timezone jumps to
                                                   // the catch below, which leaves this programme out
                                                   // of list and out of the database write.
                                                   long startMillis = TextUtils.isEmpty(startData) ?
                                                           0 : format.parse(startData).getTime();
                                                   long endMillis = TextUtils.isEmpty(endData) ?
                                                           0 : format.parse(endData).getTime();
                                                   long start = startMillis + TimeZone.getDefault().getOffset(startMillis) - Integer.valueOf(epg.getTimezone()) * 1000;
                                                   long end = endMillis + TimeZone.getDefault().getOffset(endMillis) - Integer.valueOf(epg.getTimezone()) * 1000;
                                                   epg.setStartTime(start);
                                                   epg.setEndTime(end);
                                                   epg.setStart_time(timeFormat.format(new Date(start)));
                                                   epg.setEnd_time(timeFormat.format(new Date(end)));
                                                   epg.setDate(formatDate.format(new Date(start)));


                                                   list.add(epg);

                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }

                                       }
                                       // The sort compares only the HH:mm:ss string. That gives
                                       // chronological order within one day, but entries whose
                                       // dates differ after the shift are still ordered by clock
                                       // time alone.
                                       Collections.sort(list, new Comparator<LiveEpg>() {

                                           @Override
                                           public int compare(LiveEpg lhs, LiveEpg rhs) {
                                               if (lhs.getStart_time().compareTo(rhs.getStart_time()) > 0) {
                                                   return 1;
                                               } else if (lhs.getStart_time().compareTo(rhs.getStart_time()) == 0) {
                                                   return 0;
                                               } else {
                                                   return -1;
                                               }
                                           }
                                       });


                                       // Patched stored rows and new rows are written in one call.
                                       vodDao.addAllEpg(list);
                                       Handler handler = NewDTVApp.getInstance().getHandler();
                                       if (handler != null) {
                                           Message epgMsg = handler.obtainMessage();
                                           // The message carries the same list object that was
                                           // just stored.
                                           epgMsg.what = 5;
                                           epgMsg.obj = list;
                                           handler.sendMessage(epgMsg);
                                       }

                                       EpgStatus epgStatus = new EpgStatus();
                                       epgStatus.setChannel_id(data.channelId);
                                       epgStatus.setStatus(1);
                                       epgStatus.setDate(data.updateDate);
                                       // Example: channel c and date d give the status id c:d,
                                       // which marks that channel and date as cached.
                                       epgStatus.setId(data.channelId + ":" + data.updateDate);
                                       vodDao.addEpgStatus(epgStatus);

                                   }
                                   data.status = 1;


                               } else {
                                   data.errCount++;
                                   data.status = 2;
                               }
                               // The body is closed on both the success path and the error-code
                               // path.
                               response.body().close();
                               // Counted once the entry's status is set, so the pass's end sees it.
                               advanceOrFinish(datas) ;

                           }
                       });



               }catch (Exception e){
                   // Reached when newCall or enqueue throws. No callback runs for this entry, and
                   // errCount and checkMs record the failure.
                   e.printStackTrace();
                   data.errCount++;
                   data.checkMs = System.currentTimeMillis();
                   // Only the third such failure sets status 2; earlier ones leave the entry
                   // pending.
                   if (data.errCount == 3) {
                       data.status = 2;
                   }
               }
        }
    }



    /**
     * Returns the hex MD5 of the three strings joined without separators, using the platform
     * default charset. It returns an empty string if MD5 is unavailable.
     */
    public String buildEpgId(String channel_id,String date , String startTime)
    {
        MessageDigest messageDigest;
        String encryptedHexStr ="";

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update((channel_id + date + startTime).getBytes());

            encryptedHexStr = MD5.toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        return encryptedHexStr;

    }


    /**
     * Only defers to AsyncTask; requests already queued are not cancelled here.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
