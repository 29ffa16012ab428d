package com.quavovia.common.util;

import com.quavovia.paile.MyApplication;

import java.io.File;

/**
 * MyApplication.onCreate reads UserBean.dat and History.dat on two background threads, which then
 * overwrite loginUser and searchHistory (with null when there is no cache) and write History.dat
 * back. Tests that set that state wait for those threads first.
 */
final class StartupLoaders {

    private StartupLoaders() {
    }

    static void await() throws InterruptedException {
        File history = new File(MyApplication.instance.getCacheDir() + "History.dat");
        for (int i = 0; i < 400; i++) {
            if (history.exists() && MyApplication.loginUser == null && MyApplication.searchHistory == null) {
                break;
            }
            Thread.sleep(10);
        }
        // the History.dat write-back follows the file's creation
        Thread.sleep(100);
    }
}
