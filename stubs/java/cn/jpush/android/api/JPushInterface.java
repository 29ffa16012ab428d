/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface, written from the app's callers. It
 * sends and receives no pushes: setDebugMode and init only remember what they were given.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        // The context is ignored; JPush's real init starts its service.
        initialized = true;
    }
}
