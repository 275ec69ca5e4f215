package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay Android SDK's PayTask, which is not served here. No Alipay app or server
 * can be reached, so every payment ends unpaid: resultStatus "6001" (the user left the payment).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, which Alipay's PayTask submits.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
