/*
 * Stand-in for Alipay's PayTask (billing, not served by any registry here). It pays nothing:
 * every order answers resultStatus 6001 (not paid), unless a test's own call to
 * answerForTest sets another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void answerForTest(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo and showLoading are ignored and no payment runs; unlike Alipay's payV2, this
     * returns only resultStatus and memo, with no result entry.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        return result;
    }
}
