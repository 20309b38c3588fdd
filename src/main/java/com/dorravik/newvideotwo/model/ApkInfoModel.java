/*
 * Fetches app detail for this app's package name over HTTP using the shared client from
 * RetrofitManager, then hands the parsed ApkInfoItem or an error to a ResultCallback. Network
 * callbacks arrive on an OkHttp thread, and every outcome is re-posted through a Handler bound to
 * the thread that created the model, so callers receive results there. The last started Call is
 * kept so cancel can abort it and drop any results still waiting in the Handler queue.
 */
package com.dorravik.newvideotwo.model;

import android.os.Handler;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.client.RetrofitManager;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.source.ApkInfoDataSource;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.http.JsonUtil;

import java.io.IOException;

public class ApkInfoModel implements ApkInfoDataSource {
    /**
     * Only the most recent request is held; starting a new one replaces it, so cancel affects just
     * that one.
     */
    private Call call;
    Handler handler = new Handler();

    private String tag = "GetMovieDetailModel";

    @Override
    public void requestApkInfo(final ResultCallback callback) {
        LogUtil.d(tag, "getChannel");


        Request request = new Request.Builder().url("http://apps.example/app/detail/get?package="+ NewDTVApp.getInstance().getPackageName()).get().build();
        call = RetrofitManager.getInstance().getClient().newCall(request);

        call.enqueue(new Callback() {

            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here, on the OkHttp thread, because string() performs blocking
                // I/O.
                final String body = response.body().string();
                //返回主线程
                handler.post(new Runnable() {
                    public void run() {

                        try {
                            // A body containing the exact text "error_code":-1 counts as failure
                            // before any parsing is tried.
                            if (body.contains("\"error_code\":-1")) {

                                callback.onFailure(new Exception());
                            } else {
                                ApkInfoItem result = JsonUtil.fromJson(body, ApkInfoItem.class);

                                if (result != null) {
                                    callback.onSuccess(result);


                                } else {
                                    callback.onFailure(new Exception());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }


                    }
                });
            }

            public void onFailure(Call call, final IOException ex) {
                //from okhttp can't return Main Thread
                handler.post(new Runnable() {
                    public void run() {

                        callback.onFailure(ex);

                    }
                });
            }


        });


    }

    @Override
    public void cancel() {
        // Removing every queued runnable stops results that arrived before cancel from being
        // delivered afterwards.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
