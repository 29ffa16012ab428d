/*
 * One WeChat entry point for login and pay; each isReady call builds a fresh IWXAPI from the
 * application instance and the shared APP_ID.
 */
package com.quavovia.common.util.wechat;

import com.quavovia.paile.MyApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat checks shared by login and pay.
 */
public class WechatUtils {

    /** The app id the login screen registers with WeChat. */
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * True when the WeChat app is installed, so a WeChat login or payment can be started.
     */
    public static boolean isReady() {
        return WXAPIFactory.createWXAPI(MyApplication.instance, APP_ID, true).isWXAppInstalled();
    }
}
