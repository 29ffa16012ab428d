/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, written from the app's callers. It
 * reaches no Alipay and never takes money. The constructor's activity is not used.
 *
 * payV2(orderInfo, showLoading) answers at once with a map
 *     resultStatus "6001" (the user cancelled), result "", memo "用户取消"
 * -- never "9000" (paid) unless a test says so.
 *
 * Test hooks (static, for tests only; the app never calls them):
 *   PayTask.testAnswer(String resultStatus, String result)  later answers carry these
 *       (e.g. "9000" and the result text the app expects) until testReset().
 *   PayTask.testLastOrder()   the orderInfo of the last payV2 call (or null).
 *   PayTask.testReset()       back to "6001".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testStatus;
    private static volatile String testResult;
    private static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Pays orderInfo; the answer map has the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Unlike the SDK's payV2, which blocks while Alipay's own pay screen runs, this returns at
        // once and shows nothing; isShowPayLoading is ignored.
        lastOrder = orderInfo;
        Map<String, String> answer = new HashMap<>();
        String status = testStatus;
        if (status != null) {
            answer.put("resultStatus", status);
            answer.put("result", testResult == null ? "" : testResult);
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "\u7528\u6237\u53d6\u6d88");
        }
        return answer;
    }

    /** Tests only: later payV2 calls answer resultStatus / result. */
    public static void testAnswer(String resultStatus, String result) {
        testResult = result;
        testStatus = resultStatus;
    }

    /** Tests only: the orderInfo of the last payV2 call. */
    public static String testLastOrder() {
        return lastOrder;
    }

    /** Tests only: back to "6001" (cancelled). */
    public static void testReset() {
        testStatus = null;
        testResult = null;
        lastOrder = null;
    }
}
