// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service that can't be had here.
// It serves a plain placeholder ad and keeps the SDK's listener contract.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static boolean initSuccess;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    /** Answers on the main thread, as the SDK does: fails only when no app id is given. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        // The context is ignored in this stub, while the real init needs it to start the SDK.
        config = adConfig;
        initSuccess = !TextUtils.isEmpty(adConfig.getAppId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (initSuccess) callback.success();
            else callback.fail(4000, "appId is empty");
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Takes the new data (such as the personal-ads setting) into the running config. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config == null) config = update;
        else if (update.getData() != null) config.setData(update.getData());
    }
}
