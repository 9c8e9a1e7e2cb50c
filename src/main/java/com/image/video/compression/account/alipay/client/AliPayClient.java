/*
 * Runs one Alipay payment: setters store the order string, callback and loading flag, and pay
 * blocks a new thread on PayTask.payV2 before posting resultStatus, memo and result to the UI
 * thread.
 */
package com.image.video.compression.account.alipay.client;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.image.video.compression.account.alipay.AliPayCallback;

import java.util.Map;

/**
 * 支付宝支付: 在后台线程调起支付, 结果回到主线程
 */
public class AliPayClient {
    private final Activity activity;
    private String orderInfo;
    private AliPayCallback callback;
    private boolean showPayLoading;

    public AliPayClient(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(AliPayCallback callback) {
        this.callback = callback;
    }

    public void setShowPayLoading(boolean showPayLoading) {
        this.showPayLoading = showPayLoading;
    }

    public void pay() {
        new Thread(() -> {
            // payV2 blocks until the payment ends, hence the background thread; orderInfo must be
            // set before pay.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, showPayLoading);
            activity.runOnUiThread(() -> {
                // The callback is read when the result arrives, so one set after pay still gets
                // it; with none the result is dropped.
                if (callback != null) {
                    callback.onResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                }
            });
        }).start();
    }
}
