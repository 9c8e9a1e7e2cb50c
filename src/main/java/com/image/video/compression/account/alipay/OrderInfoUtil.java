/*
 * Builds the parameter map for an Alipay app-pay order and turns it into two strings: the
 * URL-encoded order parameters and an RSA signature over the same keys. Both go through join,
 * which sorts keys with a TreeMap, so the signed text and the sent text list keys in the same
 * order and differ only in that the signed text uses raw values.
 */
package com.image.video.compression.account.alipay;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝订单参数的构造与签名
 */
public class OrderInfoUtil {

    public static Map<String, String> buildOrder(String appId, boolean rsa2, String body, String totalAmount,
                                                 String subject, String outTradeNo) {
        Map<String, String> params = new HashMap<>();
        // If building the JSON fails, biz_content is left out while the other keys are still set.
        try {
            params.put("biz_content", new JSONObject().put("timeout_express", "30m").put("product_code", "QUICK_MSECURITY_PAY")
                    .put("total_amount", totalAmount).put("subject", subject).put("body", body)
                    .put("out_trade_no", outTradeNo).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("app_id", appId);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // A fixed locale keeps the timestamp's digits and separators independent of the device
        // language.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    //key=编码后的value, 以 & 连接
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    //按键名排序拼接后用私钥签名, 返回 sign=编码后的签名; 私钥无效时签名为空
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            // The key is Base64 PKCS#8 text; a bad key throws here.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
            signature.update(join(params, false).getBytes("UTF-8"));
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        // Example: {"b":"x y","a":"1"} gives "a=1&b=x+y" encoded and "a=1&b=x y" raw; a null value
        // becomes an empty string after its "=".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) builder.append('&');
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                builder.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                // If encoding throws, the raw value is written so the key is never dropped.
                builder.append(entry.getKey()).append('=').append(value);
            }
        }
        return builder.toString();
    }
}
