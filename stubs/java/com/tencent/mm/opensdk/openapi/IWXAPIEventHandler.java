/*
 * Stand-in for the WeChat open SDK's openapi.IWXAPIEventHandler (com.tencent.mm.opensdk), written
 * from the app's callers: what IWXAPI.handleIntent reports to.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
