package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask. No Alipay app can be reached here, so every payment answers
 * unpaid: resultStatus "4000" with a memo saying Alipay is not installed, and the app's own
 * failure message runs.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "未安装支付宝，支付未完成");
        return result;
    }
}
