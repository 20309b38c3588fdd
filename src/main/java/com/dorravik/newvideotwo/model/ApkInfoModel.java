package com.dorravik.newvideotwo.model;

import android.os.Handler;

import c.a0;
import c.e_2;
import c.f;
import c.y;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.client.RetrofitManager;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.source.ApkInfoDataSource;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.http.JsonUtil;

import java.io.IOException;

public class ApkInfoModel implements ApkInfoDataSource {
    private e_2 call;
    Handler handler = new Handler();

    private String tag = "GetMovieDetailModel";

    @Override
    public void requestApkInfo(final ResultCallback callback) {
        LogUtil.d(tag, "getChannel");


        y Request = new y.a_2().i("http://apps.example/app/detail/get?package="+ NewDTVApp.getInstance().getPackageName()).c().b();
        call = RetrofitManager.getInstance().getRetrofit().o(Request);

        call.q(new f() {

            public void a(e_2 ecall, a0 response) throws IOException {

                final String body = response.q().I();
                //返回主线程
                handler.post(new Runnable() {
                    public void run() {

                        try {
                            if (body.contains("\"error_code\":-1")) {

                                callback.onFailure(new Exception());
                            } else {
                                ApkInfoItem result = JsonUtil.fromJson2(body, ApkInfoItem.class);

                                if (result != null) {
                                    callback.onSuccess(result);


                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }


                    }
                });
            }

            public void b(e_2 call, final IOException ex) {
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
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.w()) {
            call.cancel();
        }
    }
}
