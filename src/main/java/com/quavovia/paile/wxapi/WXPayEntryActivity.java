/*
 * Reuses the parent's intent handling and changes only how responses are reported.
 */
package com.quavovia.paile.wxapi;

import com.quavovia.paile.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers pay requests through this activity. The answer is posted as a PayResultEvent:
 * 100, the app's own "paid" code, when paid, else WeChat's errCode (the pay screens then ask the
 * server for the order status), and the activity closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // Posted non-sticky, so only subscribers registered now receive it; an errCode of -1
            // is passed on as -1.
            EventBus.getDefault().post(new PayResultEvent(resp.errCode == 0 ? 100 : resp.errCode));
        }
        finish();
    }
}
