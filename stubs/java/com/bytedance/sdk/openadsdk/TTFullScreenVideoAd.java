// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (ad service that can't be had here): a
// full-screen dialog with the placeholder ad and a close button; the "video" completes after five seconds.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean complete;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout box = PlaceholderAd.box(activity, 0xFFBF7F3F, "广告");
        box.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        PlaceholderAd.button(box, "关闭", Gravity.TOP | Gravity.END).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener == null) return;
            if (!complete) listener.onSkippedVideo();
            listener.onAdClose();
        });
        // Completion here is a fixed five-second timer started at show, not the end of a played
        // video as in the Pangle SDK.
        box.postDelayed(() -> {
            complete = true;
            if (listener != null) listener.onVideoComplete();
        }, TTSplashAd.SHOW_MS);
        dialog.setContentView(box);
        dialog.show();
        if (listener != null) listener.onAdShow();
    }
}
