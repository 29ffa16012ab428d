/*
 * Stand-in for the WeChat open SDK's modelpay.PayReq (com.tencent.mm.opensdk), written from the
 * app's callers: a WeChat Pay request built from the shop server's prepay answer.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Has no extData, which the SDK's PayReq carries and hands back in PayResp.extData.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
