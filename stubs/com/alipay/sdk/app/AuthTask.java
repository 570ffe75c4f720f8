package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Alipay SDK (not served, a payment service): every payment and authorization answers unpaid / refused; only a test may set another answer. */
public class AuthTask {
    /** What the next authV2 answers; null answers refused (resultStatus 4000). */
    public static Map<String, String> testAnswer;

    public AuthTask(Activity activity) {
    }

    /**
     * authInfo is ignored here; Alipay's authV2 starts that authorization.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (testAnswer != null) {
            return testAnswer;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "授权失败");
        return result;
    }
}
