/*
 * Stand-in for the WeChat open SDK's modelbase.BaseReq (com.tencent.mm.opensdk), written from the
 * app's callers: a request sent with IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
