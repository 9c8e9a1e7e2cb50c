// Part of the Pangle ad SDK stand-in (ad service that can't be had here): builds the plain placeholder
// ad view, a coloured box with a word, and its action buttons.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderAd {
    private PlaceholderAd() {
    }

    static FrameLayout box(Context context, int color, String word) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        box.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return box;
    }

    static TextView button(FrameLayout box, String word, int gravity) {
        TextView button = new TextView(box.getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x66000000);
        button.setPadding(24, 12, 24, 12);
        box.addView(button, new FrameLayout.LayoutParams(-2, -2, gravity));
        return button;
    }
}
