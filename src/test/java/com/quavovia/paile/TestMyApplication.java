/*
 * Replaces MyApplication under Robolectric, putting SoLoader in test mode and starting ShopServer
 * before the real onCreate runs, so startup finds the server up.
 */
package com.quavovia.paile;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this instead of MyApplication (its "Test" + name rule). Fresco's native loader is
 * put in test mode, and the shop API stand-in is started so ApiClient talks to 127.0.0.1.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        com.quavovia.stubserver.ShopServer.ensureStarted();
        super.onCreate();
    }
}
