/*
 * Stand-in for JockeyJS's JockeyImpl (com.jockeyjs), written from the app's callers.
 *
 * Bridge URL format (a page navigates to it, e.g. with window.location.href = ...):
 *
 *     jockey://<type>/<id>?<URL-encoded JSON object>
 *
 * for example jockey://pailexiong/1?%7B%22key%22%3A%22share%22%7D  (payload {"key":"share"}).
 * The id is optional (jockey://<type>?<payload> works too), and so is the payload (empty map).
 * The JSON object is read with Gson into a Map<Object,Object> (numbers become Double, nested
 * objects maps), and handed to every JockeyHandler registered with on(type, ...), on the thread
 * that called shouldOverrideUrlLoading (the main thread). Before that, the OnValidateListener (if
 * one is set) is asked with the host of the page's current URL (WebView.getUrl()); when it answers
 * false, the call is dropped. A jockey: URL is never loaded and never reaches the client given to
 * setWebViewClient. That client gets every other URL (shouldOverrideUrlLoading) and the callbacks
 * the app's client overrides: onPageStarted, onPageFinished, onReceivedError and
 * onReceivedSslError. This stand-in sends nothing back to the page (no completion callback).
 */
package com.jockeyjs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JockeyImpl implements Jockey {

    public static final String SCHEME = "jockey";

    private final Map<String, List<JockeyHandler>> handlers = new HashMap<>();
    private WebViewClient delegate;
    private OnValidateListener validateListener;

    /** A new Jockey (one per WebView). */
    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BridgeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate = client;
    }

    @Override
    public void setOnValidateListener(OnValidateListener listener) {
        validateListener = listener;
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        List<JockeyHandler> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(type, list);
        }
        list.add(handler);
    }

    static boolean isJockeyUrl(String url) {
        return url != null && url.regionMatches(true, 0, SCHEME + ":", 0, SCHEME.length() + 1);
    }

    /** Runs a jockey: URL that reached the WebView showing view. */
    void handleBridgeUrl(WebView view, String url) {
        if (validateListener != null) {
            String pageUrl = view == null ? null : view.getUrl();
            String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            if (!validateListener.validate(host)) {
                Log.w("Jockey", "call ignored, page not valid: " + pageUrl);
                return;
            }
        }
        Uri uri = Uri.parse(url);
        String type = uri.getHost();
        List<JockeyHandler> list = type == null ? null : handlers.get(type);
        if (list == null || list.isEmpty()) {
            Log.w("Jockey", "no handler for event " + type);
            return;
        }
        Map<Object, Object> payload = parsePayload(uri.getEncodedQuery());
        for (JockeyHandler handler : new ArrayList<>(list)) {
            handler.perform(new LinkedHashMap<>(payload));
        }
    }

    private static Map<Object, Object> parsePayload(String encoded) {
        Map<Object, Object> payload = null;
        if (encoded != null && encoded.length() > 0) {
            try {
                String json = URLDecoder.decode(encoded, "UTF-8");
                payload = new Gson().fromJson(json, new TypeToken<Map<Object, Object>>() {
                }.getType());
            } catch (Exception e) {
                Log.w("Jockey", "payload is not a JSON object: " + encoded, e);
            }
        }
        return payload == null ? new LinkedHashMap<Object, Object>() : payload;
    }

    /** The client configure installs: takes jockey: URLs, hands everything else on. */
    private class BridgeClient extends WebViewClient {

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isJockeyUrl(url)) {
                handleBridgeUrl(view, url);
                return true;
            }
            return delegate != null ? delegate.shouldOverrideUrlLoading(view, url)
                    : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (delegate != null) {
                delegate.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (delegate != null) {
                delegate.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (delegate != null) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (delegate != null) {
                delegate.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }
}
