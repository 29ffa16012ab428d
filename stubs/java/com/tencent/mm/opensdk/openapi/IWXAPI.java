/*
 * Stand-in for the WeChat open SDK's openapi.IWXAPI (com.tencent.mm.opensdk), written from the
 * app's callers. Made by WXAPIFactory.createWXAPI; see WXAPIFactory for what this stand-in answers.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Sends req to "WeChat"; the answer comes back through the app's wxapi activities. */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    /** Reads an answer from intent's extras and reports it to handler; false if there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
