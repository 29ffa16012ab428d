/*
 * Sets up, once on first use of the class, a shared OkHttp client and Retrofit instance, and hands
 * out ApiService proxies built from them. The base URL is read from the paile.api.base system
 * property at that moment, or else a fixed default is used.
 */
package com.quavovia.common.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    //创建Okhttp-Client
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    static {
        //打印
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write each time out after 10 seconds.
        httpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).build();

        //创建Retrofit
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("paile.api.base", "https://api.service.example")).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
    }

    public static ApiService getService() {
        return retrofit.create(ApiService.class);
    }
}
