// Stand-in for the Pangle ad SDK's TTSplashAd (ad service that can't be had here): a placeholder splash
// view with a skip button and a five second countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    static final long SHOW_MS = 5000;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean finished;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = PlaceholderAd.box(context, 0xFF3F7FBF, "广告");
        TextView skip = PlaceholderAd.button(view, "跳过", Gravity.TOP | Gravity.END);
        skip.setOnClickListener(v -> finish(true));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, getInteractionType());
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.post(() -> {
                    if (listener != null) listener.onAdShow(view, getInteractionType());
                });
                // A fixed five-second timer from attachment ends the ad in this stub, unlike the
                // Pangle SDK, where the served ad sets its own length.
                view.postDelayed(() -> finish(false), SHOW_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void finish(boolean skipped) {
        if (finished || listener == null) return;
        finished = true;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always browser in this stub, whereas the Pangle SDK reports the loaded ad's own interaction
     * type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** The placeholder ad downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
