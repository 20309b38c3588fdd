/*
 * Loads the live channel list from the current EPG server with a bearer token from the app,
 * delivering a GetChannelsResult or an error to a ResultCallback. The server address is read on
 * every call, so a later call follows any server switch made in between. Each request builds its
 * own OkHttpClient carrying the app's logging interceptor and a HeaderInterceptor set with
 * media_type=eq.TV_on_demand. Results are posted back through a Handler bound to the creating
 * thread, where failures also show a toast.
 */
package com.dorravik.newvideotwo.model;

import android.os.Handler;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.source.ChannelDataSource;
import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.http.HeaderInterceptor;
import com.dorravik.newvideotwo.net.http.JsonUtil;
import com.dorravik.newvideotwo.util.ToastUtils;

import java.io.IOException;

public class ChannelModel implements ChannelDataSource {

    private String tag = "GetMovieDetailModel";
    Handler handler = new Handler();

    @Override
    public void requestChannels(final ResultCallback callback) {
        LogUtil.d(tag, "getChannel");


            Request request;
            // Request.Builder throws IllegalArgumentException for a URL or header value it cannot
            // accept; this failure is reported synchronously, before requestChannels returns, and
            // no network call is made.
            try {
                request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url("http://" + NewDTVApp.getEpgServer() + "/cache/live/channel")
                .get()
                .build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.onFailure(e);
                ToastUtils.showServerError();
                return;
            }

        new OkHttpClient.Builder()
                .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                .addInterceptor(new HeaderInterceptor.Builder().addQueryParam("media_type", "eq.TV_on_demand").build())
                .build()
                .newCall(request)
                .enqueue(new Callback() {
                    public void onResponse(Call call, Response response) throws IOException {

                        final String body = response.body().string();
                        //返回主线程
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    String base = "{data:";
                                    // The response body is wrapped as a data field, so a body such
                                    // as [{...}] is parsed from {data:[{...}]}.
                                    GetChannelsResult result = JsonUtil.fromJson(base+body+"}", GetChannelsResult.class);
                                    if (result != null) {
                                        callback.onSuccess(result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onFailure(e);
                                    // Parsing errors and exceptions thrown by the callback itself
                                    // both land here.
                                    ToastUtils.showToast("something wrong with data.");

                                }
                            }
                        });
                    }

                    // Connection and timeout errors arrive here as IOException and reach the
                    // presenter, which may retry on another server.
                    public void onFailure(Call call, final IOException ex) {
                        //from okhttp can't return Main Thread
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onFailure(ex);
                                ToastUtils.showServerError();
                            }
                        });
                    }
                });


    }
}
