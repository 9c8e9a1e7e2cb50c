// Stand-in for the Pangle ad SDK's TTNativeExpressAd (ad service that can't be had here): a
// placeholder banner with a close button that opens the app's dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** The placeholder banner has a single frame, so there is nothing to slide. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("1", "不感兴趣"));
        FilterWord reason = new FilterWord("2", "屏蔽");
        reason.addOption(new FilterWord("2.1", "内容重复"));
        reason.addOption(new FilterWord("2.2", "广告过多"));
        words.add(reason);
        return new DislikeInfo(words, new PersonalizationPrompt("个性化推荐"));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    /** Builds the banner view at the slot's size (dp) and hands it over on the main thread. */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight();
        FrameLayout view = PlaceholderAd.box(context, 0xFF3FBF7F, "广告");
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, (int) (height * density)));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
        });
        PlaceholderAd.button(view, "×", Gravity.TOP | Gravity.END).setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Called before render returns, and onRenderFail is never called in this stub. The real
        // SDK renders asynchronously and can fail.
        if (listener != null) listener.onRenderSuccess(view, width, height);
    }
}
