// Stand-in for com.marvhong.videoeffect's sticker helpers (the VideoEffect library; not served by
// a registry): put an image or a text on a StickerView.
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;
import android.util.TypedValue;

public final class StickerUtils {
    private StickerUtils() {
    }

    public static void addDrawableSticker(StickerView view, int drawableRes) {
        view.addSticker(new DrawableSticker(view.getContext().getDrawable(drawableRes)));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(text,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, view.getResources().getDisplayMetrics()));
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        sticker.setTextColor(color);
        sticker.resizeText();
        view.addSticker(sticker);
    }
}
