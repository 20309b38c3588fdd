/*
 * Supplies one process-wide OkHttpClient through a lazily created singleton; the client is built
 * on first request with a logging interceptor, the header interceptor and 30-second timeouts.
 */
package com.dorravik.newvideotwo.client;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.dorravik.newvideotwo.net.http.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

public class RetrofitManager {
    private static RetrofitManager instance;
    private OkHttpClient client;

    public static RetrofitManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating a manager.
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private void createClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);//配置日志

        client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new HeaderInterceptor.Builder().build())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Builds the client on the first call and returns that same instance afterwards.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            createClient();
        }
        return client;
    }


}
