package com.dorravik.newvideotwo.model;

import android.os.Handler;

import c.a0;
import c.e_2;
import c.f;
import c.v;
import c.y;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.source.ChannelDataSource;
import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.http.HeaderInterceptor;
import com.dorravik.newvideotwo.net.http.JsonUtil;
import com.dorravik.newvideotwo.util.ApiUrls;
import com.dorravik.newvideotwo.util.ToastUtils;

import java.io.IOException;

public class ChannelModel implements ChannelDataSource {

    private String tag = "GetMovieDetailModel";
    Handler handler = new Handler();

    @Override
    public void requestChannels(final ResultCallback callback) {
        LogUtil.d(tag, "getChannel");


            y Request;
            try {
                Request = new y.a_2()
                .a("Content-Type", "application/json")
                .a("Cache-Control", "no-cache")
                .a("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .i(ApiUrls.liveChannelUrl)
                .c()
                .b();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.onFailure(e);
                ToastUtils.showServerError();
                return;
            }

        new v.b_2()
                .a(NewDTVApp.getInstance().logInterceptor)
                .a(new HeaderInterceptor.Builder().addQueryParam("media_type", "eq.TV_on_demand").build())
                .b()
                .o(Request)
                .q(new f() {
                    public void a(e_2 call, a0 response) throws IOException {

                        final String body = response.q().I();
                        //返回主线程
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    String base = "{data:";
                                    GetChannelsResult result = JsonUtil.fromJson2(base+body+"}", GetChannelsResult.class);
                                    if (result != null) {
                                        callback.onSuccess(result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onFailure(e);
                                    ToastUtils.showToast("something wrong with data.");

                                }
                            }
                        });
                    }

                    public void b(e_2 call, final IOException ex) {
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
