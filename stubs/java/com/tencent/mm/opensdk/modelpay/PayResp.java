/*
 * Stand-in for the WeChat open SDK's modelpay.PayResp (com.tencent.mm.opensdk), written from the
 * app's callers: the answer to a PayReq (errCode 0 when paid).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Holds only the inherited errCode; the SDK's PayResp also has prepayId, returnKey and extData.
 */
public class PayResp extends BaseResp {
}
