/*
 * Stand-in for the WeChat open SDK's modelmsg.SendAuth (com.tencent.mm.opensdk), written from the
 * app's callers: the WeChat login request (scope, state) and its answer (code).
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * The SDK's Resp also returns state, lang and country.
     */
    public static class Resp extends BaseResp {
        /** The authorization code (only when errCode is 0). */
        public String code;
    }
}
