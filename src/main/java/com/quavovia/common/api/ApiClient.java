package com.quavovia.common.api;

import b.x;

import d.m;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    //创建Okhttp-Client
    private static x httpClient;
    private static m retrofit;

    static {
        //打印
        b.b.a_2 loggingInterceptor = new b.b.a_2();
        loggingInterceptor.a(b.b.a_2.a_3.BODY);
        // The three timeouts are each 10 seconds.
        httpClient = new x.a_2().a(loggingInterceptor).a(10L, TimeUnit.SECONDS).b(10L, TimeUnit.SECONDS).c(10L, TimeUnit.SECONDS).a();

        //创建Retrofit
        retrofit = new m.a_2().a("https://api.service.example").a(d.a.a.a_2.a()).a(httpClient).a();
    }

    public static ApiService getService() {
        // Every call builds from the one instance set up once in the static block.
        return retrofit.a(ApiService.class);
    }
}
