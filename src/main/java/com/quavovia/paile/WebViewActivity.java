/*
 * Hosts an in-app WebView that shows pages from web.example and lets their JavaScript drive native
 * screens through a Jockey bridge. Callers set the static pageUrl, goodsId and pageType through
 * the start methods. initData then runs initViews, which wires the toolbar and the WeChat API,
 * followed by initWebView, which builds the final URL, writes the login cookie, installs the
 * clients and loads the page. Bridge messages with event "pailexiong" are dispatched by their
 * "key" to native actions: login, buying, applying, collecting, sharing, dialing and commenting.
 * Those actions open fragments in R.id.webView_content, which the back key pops before the WebView
 * history is used.
 */
package com.quavovia.paile;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.FragmentHostActivity;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.pay.PayNummberFragment;
import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.pay.PayResultFragment;
import com.quavovia.common.util.AppUtils;
import com.quavovia.diary.ui.fragment.CommentFragment;
import com.quavovia.experience.ui.fragment.ExpApplyFragment;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.bean.IsCollectedBean;
import com.quavovia.paile.dialog.ShareDialog;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.paile.wxapi.BitmapUtils;
import com.quavovia.person.ui.PersonActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One activity instance reads its configuration from static fields, so each launch uses whatever
 * values the last start call left behind.
 */
public class WebViewActivity extends FragmentHostActivity implements View.OnClickListener {

    WebView webView;
    /**
     * Static so that start can set it before the activity exists; initWebView may overwrite it for
     * page types 100, 200 and 300, and the cookie code and the delayed load read it afterwards.
     */
    public static String pageUrl = "";
    public static String goodsId = "";
    /**
     * 100 is a product page with collect and share, 200 is a page with share only, 300 is a diary
     * page, and 1 makes the back key open MainActivity; any other value keeps the URL given to
     * start.
     */
    static int pageType;
    private final static String LOG_TAG = "WebViewActivity";
    /**
     * Set in initWebView; registerJsHandlers must run after that assignment or it would
     * dereference null.
     */
    private Jockey jockey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Parameters for the collect call made from the page; the id comes from the bridge message
     * rather than goodsId. It requires MyApplication.loginUser to be non-null, which callers
     * ensure by checking isLoggedIn first.
     */
    private Map<String, String> buildGoodsParams(String id) {
        Map<String, String> params = new TreeMap<>();
        params.put("city", MyApplication.selectedCityId);
        params.put("type", "1");
        params.put("cid",id);
        params.put("token", MyApplication.loginUser.getToken());
        return params;
    }

    /**
     * Launches nothing when the URL is empty or the network is down. pageUrl is assigned before
     * startActivity because the new activity reads it in initWebView.
     */
    public static void start(Context context, String url) {
        if (!TextUtils.isEmpty(url) && AppUtils.isNetworkAvailable(MyApplication.instance)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            WebViewActivity.pageUrl = url;
            context.startActivity(intent);
        }
    }

    /**
     * pageType is stored before start runs its checks, so it stays changed even when no activity
     * is launched.
     */
    public static void startWithType(Context context, String url, int type) {
        WebViewActivity.pageType = type;
        WebViewActivity.start(context, url);
    }

    /**
     * Chains down through startWithType to start, so goodsId and pageType are both set before the
     * URL check.
     */
    public static void startWithGoods(Context context, String url, int type, String gid) {
        WebViewActivity.goodsId = gid;
        WebViewActivity.startWithType(context, url, type);
    }

    /**
     * Opens the comment fragment for the diary id in the message's "data" entry.
     */
    private void showCommentDialog(Map<Object, Object> params) {
        String diaryId = null;
        if (params.containsKey("data")) {
            // String.valueOf accepts any type. A "data" key holding null yields the text "null",
            // which passes the null check below.
            diaryId = String.valueOf(params.get("data"));
        }
        if (diaryId != null) {
            CommentFragment fragment = new CommentFragment();
            fragment.setDiaryId(diaryId);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added on top of the WebView container and put on the back stack, so the back key
            // removes it first in onKeyDown.
            ft.add(R.id.webView_content,fragment);
            ft.addToBackStack("");
            ft.commit();
        }
    }

    /**
     * Makes a request tag from the type followed by the current milliseconds, so repeated shares
     * get distinct tags; a null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens the dialer prefilled with the number in "data". A non-String value there throws
     * ClassCastException.
     */
    private void dialPhone(Map<Object, Object> params) {
        String phone = null;
        if (params.containsKey("data")) {
            phone = (String) params.get("data");
        }
        if (phone != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_DIAL only opens the dialer, so it needs no CALL_PHONE permission.
            startActivity(intent);
        }
    }

    private void logError(String s) {
        Log.e(LOG_TAG, s);
    }

    private void showApplyFragment(Map<Object, Object> params) {
        double expId = 0;
        if (params.containsKey("data")) {
            // The cast needs the bridge to send a Double, and any other type throws
            // ClassCastException. The id is passed as a whole number, so 42.0 becomes 42. A
            // value of 0 is treated as absent.
            expId = (double) params.get("data");
        }
        if (expId != 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.webView_content, ExpApplyFragment.newInstance(String.valueOf((long) expId)));
            ft.addToBackStack("");
            ft.commit();
        }
    }

    /**
     * Posts a collect request for the "gid" inside the "data" map; the reply is received but
     * changes nothing on screen.
     */
    private void collectGoods(Map<Object, Object> params) {
        String id = null;
        if (params.containsKey("data")) {
            // Assumes "data" is itself a map of strings; a missing "gid" leaves id null and skips
            // the call.
            id = ((Map<String, String>) params.get("data")).get("gid");
        }
        if (id != null) {
            ApiClient.getService().setCollect(buildGoodsParams(id)).enqueue(new Callback<HttpResposeBean<String>>() {
                @Override
                public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                    HttpResposeBean<String> bean = response.body();
                    if (bean != null && bean.code == 0) {

                    }
                }

                @Override
                public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Opens the purchase-quantity fragment for the goods described in the message, with "gid",
     * "goodName" and "sale_price" read from the "data" map.
     */
    private void showBuyFragment(Map<Object, Object> params) {
        String goodsId = null;
        String goodsName = null;
        String goodsPrice = null;
        if (params.containsKey("data") && params.containsKey("data")) {
            Map<String,String> map = (Map<String,String>) params.get("data");
            goodsId = map.get("gid");
            goodsName = map.get("goodName");
            goodsPrice = map.get("sale_price");
        }
        if (goodsId != null) {
            PayNummberFragment fragment = new PayNummberFragment();
            // Only gid must be present; a missing name or price reaches BaokuanBean as null.
            fragment.setGoods(new HomeBean.BaokuanBean(goodsId, goodsName, goodsPrice));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.webView_content,fragment);
            ft.addToBackStack("");
            ft.commit();
        }
    }

    /**
     * Last scene picked in either share dialog and copied into the WeChat request.
     */
    private int shareScene = 0;
    /**
     * Filled asynchronously in onPageFinished, so a share made before the first page finishes
     * sends null here.
     */
    private String pageDescription = null;

    /**
     * Shares a link described by the page itself through the "desc", "link" and "title" entries.
     * An absent or empty map shows no dialog.
     */
    private void shareWebPage(Map<Object, Object> params) {
        Map<String, String> map = null;
        if (params.containsKey("data")) {
             map = (Map<String, String>) params.get("data");
        }
        if (map != null && !map.isEmpty()) {
            if (map.size()>0) {
                String desc = map.get("desc");
                String imgUrl = map.get("imgUrl");
                final String link = map.get("link");
                final String title = map.get("title");
                // The dialog is sized to the full screen width in pixels.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int scWidth = dm.widthPixels;
                ShareDialog shareDialog = new ShareDialog(this, R.style.TimeDialog, scWidth, new ShareDialog.ShareListener() {
                    @Override
                    public void onShareTypeSelected(int type) {
                        shareScene = type;
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = link;
                        // 创建 WXMediaMessage 对象，并传入网页对象引用。
                        WXMediaMessage message = new WXMediaMessage(webpageObject);
                        message.title = title;
                        message.description = desc;
                        message.messageExt = pageDescription;
                        // The thumbnail is always the app icon from resources, compressed to the
                        // byte array WeChat expects.
                        Bitmap thumb = BitmapFactory.decodeResource(WebViewActivity.this.getResources(), R.mipmap.icon_paile);
                        message.thumbData = BitmapUtils.compressToBytes(thumb, true);
                        message.messageExt = pageDescription;
                        // 将 WXMediaMessage 对象发送到微信终端程序。
                        // 定义 Req 变量，并设置相应参数。
                        SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
                        sendMessageToWXReq.transaction = buildTransaction("webpage");
                        sendMessageToWXReq.message = message;
                        sendMessageToWXReq.scene = shareScene;
                        // 调用 sendReq(req) 方法，将请求发送
                        // 到微信终端（朋友圈或会话，根据参数）。
                        wxApi.sendReq(sendMessageToWXReq);
                    }
                });
                shareDialog.show();
            }
        }
    }

    /**
     * Must run before initWebView because it assigns webView, which initWebView configures. It
     * also creates wxApi, which both share paths use.
     */
    private void initViews() {
        // Balanced by the unregister in onDestroy; the sticky subscriber receives the last posted
        // BooleanEvent right here.
        EventBus.getDefault().register(this);
        webView = (WebView) findViewById(R.id.webview);
        ivBack = (SimpleDraweeView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_webView_title);
        ivCollect = (SimpleDraweeView) findViewById(R.id.iv_webView_collect);
        ivShare = (SimpleDraweeView) findViewById(R.id.iv_right_share);

        // Toolbar buttons depend on pageType: 100 shows collect and share, 200 shows only share,
        // and every other value hides both. Only visible buttons get the click listener.
        if (WebViewActivity.pageType == 100) {
            ivCollect.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
            ivCollect.setOnClickListener(this);
            ivShare.setOnClickListener(this);
            // Queried only for logged-in users because buildCheckParams reads the token from
            // loginUser.
            if(MyApplication.isLoggedIn) {
                checkCollected();
            }
        } else if (WebViewActivity.pageType == 200) {
            ivCollect.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setOnClickListener(this);
        } else {
            ivCollect.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        }
        //------微信分享,获取IWXAPI实例------
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        //------微信分享,将应用APP_ID注册到微信------
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The annotation covers evaluateJavascript, which exists only from KitKat on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        // For 100 and 200, the goods id and the stored coordinates are appended, giving for
        // example productDel.html?gid=7&latitude=…&longitude=…; 300 uses only the goods id.
        switch (WebViewActivity.pageType) {
            case 100:
                WebViewActivity.pageUrl = "https://web.example/product/productDel.html?gid=" + WebViewActivity.goodsId+"&latitude="+ MyApplication.latitude +"&longitude="+ MyApplication.longitude;
                break;
            case 200:
                WebViewActivity.pageUrl = "https://web.example/product/ExpressDel.html?gid=" + WebViewActivity.goodsId+"&latitude="+ MyApplication.latitude +"&longitude="+ MyApplication.longitude;
                break;
            case 300:
                pageUrl = "https://web.example/diary/rijiDP.html?gid=" + WebViewActivity.goodsId;
                break;
            default:
                break;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDisplayZoomControls(true);
        // Together with clearCache below, every load is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later an https page cannot load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Any failure here, including a malformed pageUrl, only logs, and the page still loads
        // without the cookie.
        try {
            CookieSyncManager.createInstance(WebViewActivity.this.context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            // Clears cookies for every site, not just this host, before the fresh one is written.
            cookieManager.removeAllCookie();
            cookieManager.getCookie(pageUrl);

            // Parsed only to get the host for the domain attribute; an empty pageUrl throws
            // MalformedURLException into the catch.
            URL url = new URL(WebViewActivity.pageUrl);
            StringBuilder sbCookie = new StringBuilder();
            if (MyApplication.isLoggedIn) {
                LoginBean user = MyApplication.loginUser;
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    sbCookie.append(String.format("PAILE_UUID=%s", user.getToken()));
                    sbCookie.append(String.format(";anxin_from=%s", "android"));
                }
            } else {
                sbCookie.append(String.format("anxin_from=%s", "android"));
            }
            sbCookie.append(String.format(";domain=%s", url.getHost()));
            sbCookie.append(String.format(";path=%s", "/"));
            String cookie = sbCookie.toString();
            cookieManager.setCookie(pageUrl, cookie);
            CookieSyncManager.getInstance().sync();
            cookieManager.getCookie(pageUrl);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "cookie设置失败！");
        }

        // Appends a marker to the default user agent so the page can tell it runs inside the app.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent+" AndroidAPP");
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.clearCache(true);         // 清空缓存
        webView.clearHistory();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // The setup order matters: the bridge is bound to the WebView, and the WebViewClient is
        // then set through Jockey rather than directly on the view.
        jockey = JockeyImpl.getDefault();
        jockey.configure(webView);
        jockey.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // evaluateJavascript returns the value JSON-encoded, so a found element gives a
                // quoted string and a missing one gives null as text; either is stored as the
                // share description.
                webView.evaluateJavascript("document.getElementById('description').innerHTML", new ValueCallback() {
                    // 这里是返回页面得到的值
                    public void setDescription(String html) {
                        pageDescription = html;
                    }
                    @Override
                    public void onReceiveValue(Object o) {
                        setDescription((String)o);
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URLDecoder.decode(url, "UTF-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Defers to the default, which lets the WebView load the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Bridge calls are accepted only while the current page is on the https web.example
        // origin, whatever scheme the message used.
        jockey.setOnValidateListener(new Jockey.OnValidateListener() {
            @Override
            public boolean validate(String scheme) {
                return isBridgeOrigin(webView.getUrl());
            }
        });

        // Called only after jockey is assigned above.
        this.registerJsHandlers();

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(!TextUtils.isEmpty(title)) {
                    // Kept for showShareDialog; an empty title resets it to "" rather than keeping
                    // the previous page's title.
                    pageTitle = title;
                    if (tvTitle != null) {
                        tvTitle.setText(title);
                    }
                } else {
                    pageTitle = "";
                }
            }

            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                boolean ret = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                return ret;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        if (WebViewActivity.pageUrl != null) {
            // Loads 100 ms later on the view's message queue, after the clients and the cookie are
            // in place.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(WebViewActivity.pageUrl);
                }
            },100);
        }
    }

    private boolean isBridgeOrigin(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri origin = Uri.parse("https://web.example");
        // A relative URL has a null scheme; equalsIgnoreCase(null) returns false, so no exception
        // is thrown.
        return origin.getScheme().equalsIgnoreCase(page.getScheme())
                && origin.getHost().equalsIgnoreCase(page.getHost());
    }

    /**
     * Handles every message on the "pailexiong" event; a missing or unknown "key" does nothing.
     */
    private void registerJsHandlers() {
        jockey.on("pailexiong", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> params) {
                String key = null;
                if (params.containsKey("key")) {
                    key = (String) params.get("key");
                }

                if (key != null) {
                    // Buy, apply, collect and pinglun need a session and otherwise open
                    // LoginActivity, while login either opens LoginActivity or refreshes the
                    // cookie.
                    switch (key) {
                        case "login":
                            if (!MyApplication.isLoggedIn) {
                                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                            } else {
                                // The cookie is written under PAILE_UUID, as initWebView does.
                                WebViewActivity.this.syncLoginCookie();
                            }
                            break;
                        case "buy":
                            if (MyApplication.isLoggedIn) {
                                WebViewActivity.this.showBuyFragment(params);
                            } else {
                                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                            }
                            break;
                        case "apply":
                            if (MyApplication.isLoggedIn) {
                                WebViewActivity.this.showApplyFragment(params);
                            } else {
                                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                            }
                            break;
                        case "collect":
                            if (MyApplication.isLoggedIn) {
                                collectGoods(params);
                            } else {
                                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                            }
                            break;
                        // Sharing and dialing work without login.
                        case "share":
                            shareWebPage(params);
                            break;
                        case "phone":
                            WebViewActivity.this.dialPhone(params);
                            break;
                        case "pinglun":
                            if(MyApplication.isLoggedIn) {
                                WebViewActivity.this.showCommentDialog(params);
                            } else {
                                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                            }
                            break;
                        case "image":
                            // Shows only a toast; no image picker is opened.
                            Toast.makeText(WebViewActivity.this.context, "图片选择", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shares the toolbar page, using the current page title and the description read from
     * #description.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this, R.style.shareDialog, 0, new ShareDialog.ShareListener() {
            @Override
            public void onShareTypeSelected(int type) {
                shareScene = type;
                String url = "";
                // The link is rebuilt from goodsId and coordinates for types 100 and 200; any
                // other type shares an empty URL.
                if (100 == WebViewActivity.pageType) {
                    url = "https://web.example/product/productDel.html?gid=" + WebViewActivity.goodsId+"&latitude="+ MyApplication.latitude +"&longitude="+ MyApplication.longitude;
                } else if (200 == pageType) {
                    url = "https://web.example/product/ExpressDel.html?gid=" + WebViewActivity.goodsId+"&latitude="+ MyApplication.latitude +"&longitude="+ MyApplication.longitude;
                }
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = WebViewActivity.this.pageTitle;
                message.description = pageDescription;
                Bitmap thumb = BitmapFactory.decodeResource(WebViewActivity.this.getResources(), R.mipmap.icon_paile);
                message.thumbData = BitmapUtils.compressToBytes(thumb, true);

                SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
                sendMessageToWXReq.transaction = buildTransaction("webpage");
                sendMessageToWXReq.message = message;
                sendMessageToWXReq.scene = shareScene;

                wxApi.sendReq(sendMessageToWXReq);
            }
        });
        shareDialog.show();
    }

    /**
     * On success the icon switches to the collected image and stops responding to clicks, so the
     * same goods cannot be collected twice from this screen. A nonzero code shows the server
     * message, and a null body is ignored.
     */
    private void addCollect() {
        ApiClient.getService().setCollect(buildCollectParams()).enqueue(new Callback<HttpResposeBean<String>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                HttpResposeBean<String> bean = response.body();
                if (bean != null && bean.code == 0) {
                    ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                    ivCollect.setClickable(false);
                    Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else if (bean != null) {
                    Toast.makeText(WebViewActivity.this, bean.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                Log.e(LOG_TAG, t.toString());
            }
        });
    }

    /**
     * Leaves out cid and token when they are empty instead of sending blank values. TreeMap makes
     * the keys iterate alphabetically: city, cid, token, type.
     */
    private Map<String, String> buildCollectParams() {
        Map<String, String > params = new TreeMap<>();
        params.put("type", "1");
        if (!TextUtils.isEmpty(WebViewActivity.goodsId)) {
            params.put("cid", WebViewActivity.goodsId);
        }
        // Throws if loginUser is null; onClick reaches this only when isLoggedIn is true.
        String uuid = MyApplication.loginUser.getToken();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("token", uuid);
        }
        params.put("city", MyApplication.selectedCityId);
        return params;
    }

    /**
     * Sets the collected state when the server reports iscollect "1"; failures and other values
     * leave the icon unchanged.
     */
    private void checkCollected() {
        ApiClient.getService().isCollect(buildCheckParams()).enqueue(new Callback<HttpResposeBean<IsCollectedBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<IsCollectedBean>> call, Response<HttpResposeBean<IsCollectedBean>> response) {
                HttpResposeBean<IsCollectedBean> bean = response.body();
                if (bean != null && bean.code == 0) {
                    final IsCollectedBean isCollect = bean.data;
                    if (isCollect.iscollect.equals("1")) {
                        ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                        ivCollect.setClickable(false);
                    }
                }
            }
            @Override
            public void onFailure(Call<HttpResposeBean<IsCollectedBean>> call, Throwable t) {
            }
        });
    }

    /**
     * Unlike buildCollectParams, every key is sent even when its value is empty.
     */
    private Map<String, String> buildCheckParams() {
        Map<String, String > params = new TreeMap<>();
        params.put("city", MyApplication.selectedCityId);
        params.put("type", "1");
        params.put("cid", WebViewActivity.goodsId);
        params.put("token", MyApplication.loginUser.getToken());
        return params;
    }

    /**
     * =========微信分享相关变量定义==========
     */
    private IWXAPI wxApi;
    SimpleDraweeView ivBack;
    TextView tvTitle;
    SimpleDraweeView ivCollect;
    /**
     * Written by onReceivedTitle and read when the toolbar share builds its message.
     */
    String pageTitle;
    SimpleDraweeView ivShare;


    /**
     * The order is required because initWebView uses the views and webView that initViews finds.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        this.initViews();
        this.initWebView();
    }

    /**
     * The sticky flag delivers a login result posted before this screen registered; it only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
    public void loginEventBus(BooleanEvent event){
        if(event.value){
            Log.e(LOG_TAG, "登录成功");
        }
    }

    /**
     * Handles the toolbar; back, collect and share are the only ids that act.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if(webView.canGoBack()){
                    // Sends a synthetic BACK key from a worker thread, because Instrumentation's
                    // synchronous key injection cannot run on the main thread. The key then
                    // arrives in onKeyDown, which pops a fragment or steps back in the WebView.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                            } catch (Exception e) {
                                Log.e("Exception when onBack", e.toString());
                            }
                        }
                    }.start();
                } else {
                    // With no WebView history, the toolbar back closes the screen, even when
                    // fragments are on the back stack.
                    finish();
                }
                break;
            case R.id.iv_webView_collect:
                if (MyApplication.isLoggedIn) {
                    this.addCollect();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_right_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back handling runs in order: payment fragments first, then the fragment back stack, then the
     * WebView history, and finally the type-1 redirect.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The payment checks look in R.id.baseActityContent, not in the WebView container, and
        // they run before keyCode is checked, so any key opens PersonActivity while they are
        // shown.
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.baseActityContent);
        if (fragment instanceof PayOrderFragment) {
            PersonActivity.start(this, 103);
            finish();
            return true;
        } else if (fragment instanceof PayResultFragment) {
            PersonActivity.start(this, 104);
            finish();
            return true;
        }

        // Any key, not only back, pops the top fragment when one is stacked.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
                // Type 1 leads back to MainActivity instead of just closing the screen.
                if (WebViewActivity.pageType == 1) {
                    logError("是从welcomeActivity过来的。");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        // Reached after a pop, so the key is reported as consumed.
        return true;
    }

    /**
     * This repeats the cookie setup from initWebView, with the token under the same name PAILE_UUID.
     * Exceptions are swallowed without logging.
     */
    public void syncLoginCookie() {
        try {
            CookieSyncManager.createInstance(this.context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            // This clears cookies for all sites, so other session cookies in the WebView are lost
            // too.
            cookieManager.removeAllCookie();
            cookieManager.getCookie(WebViewActivity.pageUrl);

            // pageUrl must still hold the loaded page's URL so that the cookie domain matches that
            // host.
            URL url = new URL(WebViewActivity.pageUrl);
            StringBuilder sbCookie = new StringBuilder();
            if (MyApplication.isLoggedIn) {
                LoginBean user = MyApplication.loginUser;
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    sbCookie.append(String.format("PAILE_UUID=%s", user.getToken()));
                    sbCookie.append(String.format(";anxin_from=%s", "android"));
                }
            } else {
                sbCookie.append(String.format("anxin_from=%s", "android"));
            }
            sbCookie.append(String.format(";domain=%s", url.getHost()));
            sbCookie.append(String.format(";path=%s", "/"));
            String cookie = sbCookie.toString();
            cookieManager.setCookie(WebViewActivity.pageUrl, cookie);
            CookieSyncManager.getInstance().sync();
            cookieManager.getCookie(WebViewActivity.pageUrl);
        } catch (Exception ex) {
        }
    }

    /**
     * Reloads the current page, which sends the cookie last written by initWebView or
     * syncLoginCookie.
     */
    public void reloadPage() {
        webView.reload();
    }

}
