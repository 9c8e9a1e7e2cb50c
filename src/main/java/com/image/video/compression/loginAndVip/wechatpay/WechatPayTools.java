/*
 * Pays with WeChat Pay in two signed steps on one new thread. First a unified order built from
 * WechatModel returns a prepay id. Then a PayReq carrying that id is signed and sent. Both steps
 * are signed with the same key by sign, which skips empty values and the sign entry. The listener
 * is called from that background thread, so a caller that touches views must switch to the main
 * thread.
 */
package com.image.video.compression.loginAndVip.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import wxpay.WxPayService;

/**
 * 微信支付: 统一下单, 再用预支付单发起支付, 结果在后台线程回调
 */
public class WechatPayTools {

    public static void wechatPayUnifyOrder(Context context, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        new Thread(() -> {
            // A TreeMap keeps its keys in ascending order, and sign relies on that to join the
            // parameters in key order.
            Map<String, String> order = new TreeMap<>();
            order.put("appid", appId);
            order.put("mch_id", mchId);
            order.put("nonce_str", nonce());
            order.put("body", model.getBody());
            order.put("attach", model.getAttach());
            order.put("out_trade_no", model.getOutTradeNo());
            order.put("total_fee", model.getTotalFee());
            order.put("notify_url", model.getNotifyUrl());
            order.put("trade_type", "APP");
            // Put in last; sign skips the sign key anyway, so the signature covers only the other
            // fields that have a value.
            order.put("sign", sign(order, apiKey));
            Map<String, String> answer = WxPayService.unifiedOrder(order);
            // Unless both return_code and result_code are SUCCESS, no payment is attempted and the
            // caller gets ERR_COMM.
            if (!"SUCCESS".equals(answer.get("return_code")) || !"SUCCESS".equals(answer.get("result_code"))) {
                listener.onCallback(BaseResp.ErrCode.ERR_COMM, "下单失败");
                return;
            }
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mchId;
            req.prepayId = answer.get("prepay_id");
            req.packageValue = "Sign=WXPay";
            // A fresh nonce, separate from the one used for the order.
            req.nonceStr = nonce();
            // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The pay step is signed over its own six lowercase keys rather than the PayReq field
            // names, so partnerId is signed as partnerid.
            Map<String, String> payParams = new TreeMap<>();
            payParams.put("appid", req.appId);
            payParams.put("partnerid", req.partnerId);
            payParams.put("prepayid", req.prepayId);
            payParams.put("package", req.packageValue);
            payParams.put("noncestr", req.nonceStr);
            payParams.put("timestamp", req.timeStamp);
            req.sign = sign(payParams, apiKey);
            BaseResp resp = WxPayService.pay(req);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Success is reported as 0, the value of ERR_OK; cancel and failure pass on the
                // SDK's own code.
                listener.onCallback(0, "支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCallback(resp.errCode, "支付取消");
            } else {
                listener.onCallback(resp.errCode, "支付失败");
            }
        }).start();
    }

    private static String nonce() {
        // 32 hex characters: the UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    //微信支付签名: 参数按键名排序拼接, 末尾加 key, MD5 后转大写
    private static String sign(Map<String, String> params, String apiKey) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty() && !"sign".equals(entry.getKey())) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // The trailing & of the last pair runs straight into key=, e.g. "a=1&b=2&key=K".
        builder.append("key=").append(apiKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest that starts with zero bytes still gives
            // 32 characters.
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
