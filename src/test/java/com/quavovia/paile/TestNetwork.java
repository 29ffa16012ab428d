package com.quavovia.paile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovia.common.api.ApiClient;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/**
 * Lets the requests a test started finish while its screens are still open. Retrofit posts each
 * answer to the main looper; one that arrived after the test would run in the next test instead.
 */
public final class TestNetwork {

    private TestNetwork() {
    }

    public static void drain() throws Exception {
        Field field = ApiClient.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
