/*
 * Lazily builds one shared Retrofit client for BaseConfig.apiHost with Gson conversion;
 * getInstance is synchronized, so concurrent first calls build it only once.
 */
package com.norroren.paper.ls.http;

import com.norroren.paper.ls.constant.BaseConfig;

import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    public static Retrofit mRetrofit;
    private String TAG = "HttpUtils";

    public static synchronized Retrofit getInstance() {
        if (mRetrofit == null) {
            initRetrofit();
        }
        return mRetrofit;
    }

    //初始化Retrofit
    private static void initRetrofit() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BaseConfig.apiHost + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Executors.newSingleThreadExecutor()) //使用单线程执行器执行
                .build();
    }
}
