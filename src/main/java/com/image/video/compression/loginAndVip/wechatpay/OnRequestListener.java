package com.image.video.compression.loginAndVip.wechatpay;

/**
 * 微信支付结果回调: code 0 为支付成功, -2 为取消, 其他为失败
 */
public interface OnRequestListener {
    /**
     * Called on the worker thread of WechatPayTools, not on the main thread.
     */
    void onCallback(int code, String message);
}
