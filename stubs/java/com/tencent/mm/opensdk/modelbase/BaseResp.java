/*
 * Stand-in for the WeChat open SDK's modelbase.BaseResp (com.tencent.mm.opensdk), written from the
 * app's callers: WeChat's answer, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Holds only errCode; the SDK's BaseResp also carries errStr, transaction and openId.
 */
public abstract class BaseResp {
    /** 0 when granted, paid or sent. */
    public int errCode;
}
