package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/** Stand-in for the Alipay SDK (not served, a payment service): every payment and authorization answers unpaid / refused; only a test may set another answer. */
public class OpenAuthTask {
    /** The result code of an authorization that did not go through. */
    public static final int SYS_ERR = 4000;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizData);
    }

    public OpenAuthTask(Activity activity) {
    }

    /**
     * Calls back before returning, while Alipay's execute answers later.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        callback.onResult(SYS_ERR, "授权失败", new Bundle());
    }
}
