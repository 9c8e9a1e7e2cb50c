// Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here. It reads the order
// but shows no cashier, so every payment ends as cancelled ("6001"); only a test's own call to
// answerPaidForTests makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Returns at once, on the calling thread, without a cashier. The real payV2 blocks while its
     * cashier is shown.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            if (order.get("app_id") == null || biz.optString("out_trade_no").isEmpty()) throw new IllegalArgumentException();
            if (paidForTests) {
                JSONObject response = new JSONObject().put("code", "10000").put("msg", "Success")
                        .put("out_trade_no", biz.getString("out_trade_no")).put("total_amount", biz.optString("total_amount"));
                result.put("resultStatus", "9000");
                result.put("memo", "");
                result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            } else {
                result.put("resultStatus", "6001");
                result.put("memo", "用户中途取消");
            }
        } catch (Exception e) {
            result.put("resultStatus", "4001");
            result.put("memo", "订单参数错误");
        }
        return result;
    }
}
