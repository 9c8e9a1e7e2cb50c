// Stand-in for the Pangle ad SDK's TTAdNative (ad service that can't be had here): it serves a plain
// placeholder ad for every slot that has a code id, answering on the main thread as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private static boolean invalid(AdSlot slot) {
        return !TTAdSdk.isInitSuccess() || slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    /** Loads at once; a slot that cannot load (SDK not ready, no code id) times out after timeoutMs. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        if (invalid(slot)) {
            handler.postDelayed(listener::onTimeout, timeoutMs);
            return;
        }
        // No loading wait in this stub: a valid slot always loads on the next main-thread turn.
        // The real SDK honours timeoutMs while it loads.
        handler.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (invalid(slot)) {
            handler.post(() -> listener.onError(40006, "ad slot unavailable"));
            return;
        }
        handler.post(() -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (invalid(slot)) {
            handler.post(() -> listener.onError(40006, "ad slot unavailable"));
            return;
        }
        handler.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
