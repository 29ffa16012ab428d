/*
 * Callback screen for WeChat: onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Both callbacks finish
 * it, so it never stays on screen. WXPayEntryActivity reuses the intent handling and overrides
 * only onResp.
 */
package com.quavovia.paile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavovia.common.util.wechat.WechatUtils;
import com.quavovia.paile.event.AuthCodeEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers sign-in and share requests through this activity. A granted sign-in posts its
 * code as a sticky AuthCodeEvent; every answer then closes the activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatUtils.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // Sticky, so a subscriber that registers after this activity closes still gets the
            // code.
            EventBus.getDefault().postSticky(new AuthCodeEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
