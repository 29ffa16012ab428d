/*
 * Stand-in for the WeChat open SDK's openapi.WXAPIFactory (com.tencent.mm.opensdk), written from
 * the app's callers. It reaches no WeChat.
 *
 * IWXAPI.sendReq answers every request at once, as WeChat would: it starts the app's activity
 * <package>.wxapi.WXEntryActivity (login SendAuth.Req, share SendMessageToWX.Req) or
 * <package>.wxapi.WXPayEntryActivity (PayReq) with an Intent whose extras hold the answer
 * (BaseResp.toBundle); that activity's api.handleIntent(getIntent(), this) reads it and calls
 * onResp(resp). Answers by default:
 *   - SendAuth.Req        -> SendAuth.Resp, errCode ERR_AUTH_DENIED (-4), code null (login refused)
 *   - PayReq              -> PayResp, errCode ERR_USER_CANCEL (-2) (unpaid)
 *   - SendMessageToWX.Req -> SendMessageToWX.Resp, errCode ERR_USER_CANCEL (-2) (not sent)
 * isWXAppInstalled() is false, registerApp true. The request's transaction (and SendAuth state,
 * PayReq prepayId / extData) are copied into the answer.
 *
 * Test hooks (static, for tests only; the app never calls them):
 *   WXAPIFactory.testAnswer(int errCode, String authCode)
 *       every later answer carries errCode (0 = ERR_OK: login granted with authCode as
 *       SendAuth.Resp.code / paid / sent) until testReset().
 *   WXAPIFactory.testSetInstalled(boolean)   what isWXAppInstalled() answers.
 *   WXAPIFactory.testLastReq()               the last request given to sendReq (or null).
 *   WXAPIFactory.testReset()                 back to the defaults above.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static volatile Integer testErrCode;
    private static volatile String testAuthCode;
    private static volatile boolean testInstalled;
    private static volatile BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    // ---------------------------------------------------------------- test hooks

    /** Tests only: every later answer has errCode (0 = granted / paid / sent), login gives authCode. */
    public static void testAnswer(int errCode, String authCode) {
        testErrCode = errCode;
        testAuthCode = authCode;
    }

    /** Tests only: what isWXAppInstalled() answers. */
    public static void testSetInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** Tests only: the last request given to sendReq. */
    public static BaseReq testLastReq() {
        return lastReq;
    }

    /** Tests only: back to refusing everything, not installed. */
    public static void testReset() {
        testErrCode = null;
        testAuthCode = null;
        testInstalled = false;
        lastReq = null;
    }

    // ---------------------------------------------------------------- the stand-in API

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return testInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            lastReq = req;
            Integer forced = testErrCode;
            BaseResp resp;
            String activity;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = ((SendAuth.Req) req).state;
                auth.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_AUTH_DENIED;
                if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                    auth.code = testAuthCode;
                }
                resp = auth;
                activity = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.prepayId = ((PayReq) req).prepayId;
                pay.extData = ((PayReq) req).extData;
                pay.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_USER_CANCEL;
                resp = pay;
                activity = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Resp share = new SendMessageToWX.Resp();
                share.errCode = forced != null ? forced : BaseResp.ErrCode.ERR_USER_CANCEL;
                resp = share;
                activity = ".wxapi.WXEntryActivity";
            } else {
                Log.w("WXAPI", "stand-in cannot send request type " + req.getType());
                return false;
            }
            resp.transaction = req.transaction;
            resp.openId = req.openId;

            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + activity);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Log.w("WXAPI", "cannot start " + packageName + activity, e);
                return false;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
