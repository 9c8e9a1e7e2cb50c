// Stand-in for WeChat Pay, a billing service that can't be had here: the merchant service's unified
// order and the payment the user would confirm in the WeChat app. It takes orders but answers unpaid
// (ERR_COMM); only a test's own call to answerPaidForTests makes it answer paid.
package wxpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WxPayService {
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static volatile boolean paidForTests;

    private WxPayService() {
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /** The unified order: checks the order's fields and gives a prepay id for it. */
    public static Map<String, String> unifiedOrder(Map<String, String> order) {
        Map<String, String> answer = new HashMap<>();
        // The sign is only checked for being present and is never verified, unlike WeChat Pay,
        // which checks it against the merchant key and rejects a wrong one.
        for (String key : new String[]{"appid", "mch_id", "nonce_str", "body", "out_trade_no", "total_fee", "trade_type", "sign"}) {
            if (TextUtils.isEmpty(order.get(key))) {
                answer.put("return_code", "FAIL");
                answer.put("return_msg", "缺少参数" + key);
                return answer;
            }
        }
        int fee;
        try {
            fee = Integer.parseInt(order.get("total_fee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        answer.put("return_code", "SUCCESS");
        if (fee <= 0) {
            answer.put("result_code", "FAIL");
            answer.put("err_code_des", "金额无效");
            return answer;
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        ORDERS.put(prepayId, order.get("out_trade_no"));
        answer.put("result_code", "SUCCESS");
        answer.put("prepay_id", prepayId);
        return answer;
    }

    /** The payment step: a request for an unknown prepay id fails; a known one ends unpaid unless a test said paid. */
    public static PayResp pay(PayReq req) {
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        if (!req.checkArgs() || ORDERS.remove(req.prepayId) == null) {
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "订单无效";
        } else if (paidForTests) {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "微信支付不可用";
        }
        return resp;
    }
}
