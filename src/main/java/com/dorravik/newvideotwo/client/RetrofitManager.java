package com.dorravik.newvideotwo.client;

import c.v;

import com.dorravik.newvideotwo.net.http.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

/**
 * Holds one shared manager and the client built from it.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private v retrofit;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building
     * another instance.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private void createRetrofit() {
        c.f0.a_2 logging = new c.f0.a_2();
        logging.d(c.f0.a_2.a_3.NONE);//配置日志

        // All three 30-second values are given in seconds by the TimeUnit argument.
        retrofit = new v.b_2()
                .a(logging)
                .a(new HeaderInterceptor.Builder().build())
                .d(30, TimeUnit.SECONDS)
                .e(30, TimeUnit.SECONDS)
                .f(30, TimeUnit.SECONDS)
                .b();
    }

    /**
     * Built on the first call and reused by every later call.
     */
    public v getRetrofit() {
        if (retrofit == null) {
            createRetrofit();
        }
        return retrofit;
    }


}
