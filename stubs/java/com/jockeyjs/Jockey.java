/*
 * Stand-in for JockeyJS's Android Jockey interface (com.jockeyjs), written from the app's callers.
 * A page talks to the app by navigating to a "jockey:" URL; see JockeyImpl for the URL format.
 */
package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * JockeyJS's interface also declares send and off; this stub omits them.
 */
public interface Jockey {

    /** Decides whether a page may call the app; host is the host of the page's URL. */
    interface OnValidateListener {
        boolean validate(String host);
    }

    /** Installs Jockey's own WebViewClient on webView. */
    void configure(WebView webView);

    /** The client that gets every URL and callback that is not a Jockey call. */
    void setWebViewClient(WebViewClient client);

    void setOnValidateListener(OnValidateListener listener);

    /** Registers handler for events of the given type. */
    void on(String type, JockeyHandler handler);
}
