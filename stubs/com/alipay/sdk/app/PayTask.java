package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Alipay SDK (not served, a payment service): every payment and authorization answers unpaid / refused; only a test may set another answer. */
public class PayTask {
    /** What the next payV2 answers; null answers unpaid (resultStatus 6001, the user left the payment). */
    public static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored here; Alipay's payV2 starts that payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testAnswer != null) {
            return testAnswer;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
