package com.image.video.compression.account.alipay;

/**
 * 支付宝支付结果回调: status 为支付宝的 resultStatus (9000 成功, 6001 取消, 其他失败)
 */
public interface AliPayCallback {
    /**
     * AliPayClient calls this on the main thread. Any argument is null when the SDK's result map
     * lacks that key.
     */
    void onResult(String status, String memo, String result);
}
