// Stand-in for the Alipay billing SDK's PayTask (not the real SDK; it is not on Maven Central).
// Only the members the SDK calls. It answers "6001" (cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the following payV2 calls answer ("9000" = paid, "6001" = cancelled). */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        // A paid order is reported to the merchant's notify_url, as the billing service does.
        if ("9000".equals(status)) server.StandInServer.alipayNotify(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
