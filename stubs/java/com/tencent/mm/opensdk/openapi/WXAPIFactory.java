/*
 * Stand-in for the WeChat open SDK's openapi.WXAPIFactory (com.tencent.mm.opensdk), written from
 * the app's callers. It reaches no WeChat.
 *
 * IWXAPI.sendReq answers every request at once, as WeChat would: it starts the app's activity
 * <package>.wxapi.WXEntryActivity (login SendAuth.Req, share SendMessageToWX.Req) or
 * <package>.wxapi.WXPayEntryActivity (PayReq) with an Intent whose extras hold the answer: its kind
 * ("auth", "pay" or "share"), its errCode and, for a granted login, the code. That activity's
 * api.handleIntent(getIntent(), this) reads them and calls onResp(resp). Answers by default:
 *   - SendAuth.Req        -> SendAuth.Resp, errCode -4, code null (login refused)
 *   - PayReq              -> PayResp, errCode -2 (unpaid)
 *   - SendMessageToWX.Req -> SendMessageToWX.Resp, errCode -2 (not sent)
 * isWXAppInstalled() is false, registerApp true.
 *
 * Test hooks (static, for tests only; the app never calls them):
 *   WXAPIFactory.testAnswer(int errCode, String authCode)
 *       every later answer carries errCode (0 = login granted with authCode as SendAuth.Resp.code /
 *       paid / sent) until testReset().
 *   WXAPIFactory.testSetInstalled(boolean)   what isWXAppInstalled() answers.
 *   WXAPIFactory.testLastReq()               the last request given to sendReq (or null).
 *   WXAPIFactory.testReset()                 back to the defaults above.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_KIND = "standin.kind";
    private static final String EXTRA_ERR_CODE = "standin.errCode";
    private static final String EXTRA_CODE = "standin.code";

    private static volatile Integer testErrCode;
    private static volatile String testAuthCode;
    private static volatile boolean testInstalled;
    private static volatile BaseReq lastReq;

    private WXAPIFactory() {
    }

    /**
     * Ignores appId and checkSignature. The SDK keeps the app id for WeChat and, when
     * checkSignature is true, verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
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

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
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
            String kind;
            String activity = ".wxapi.WXEntryActivity";
            int errCode = forced != null ? forced : -2;
            if (req instanceof SendAuth.Req) {
                kind = "auth";
                errCode = forced != null ? forced : -4;
            } else if (req instanceof PayReq) {
                kind = "pay";
                activity = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                kind = "share";
            } else {
                Log.w("WXAPI", "stand-in cannot send " + req.getClass().getName());
                return false;
            }

            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + activity);
            intent.putExtra(EXTRA_KIND, kind);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            if (errCode == 0 && kind.equals("auth")) {
                intent.putExtra(EXTRA_CODE, testAuthCode);
            }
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
            if (intent == null || handler == null || intent.getStringExtra(EXTRA_KIND) == null) {
                return false;
            }
            BaseResp resp;
            switch (intent.getStringExtra(EXTRA_KIND)) {
                case "auth":
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                    break;
                case "pay":
                    resp = new PayResp();
                    break;
                default:
                    resp = new SendMessageToWX.Resp();
                    break;
            }
            // Only errCode, and a login's code, are set here. The SDK also fills errStr,
            // transaction and openId, and its SendAuth.Resp.state echoes the request's state.
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            // Only onResp is ever called, and only for an Intent made by sendReq here.
            handler.onResp(resp);
            return true;
        }
    }
}
