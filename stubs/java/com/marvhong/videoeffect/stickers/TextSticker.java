// Stand-in for com.marvhong.videoeffect's text sticker (the VideoEffect library; not served by a
// registry): one line of text with its typeface, colour and opacity.
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final String text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int alpha = 255;
    private int width;
    private int height;

    public TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextColor(int color) {
        this.color = color;
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public int getTextColor() {
        return color;
    }

    /** 0 (clear) to 255 (opaque). */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public int getAlpha() {
        return alpha;
    }

    /** Measures the text again, after its typeface or size changed. */
    public void resizeText() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        height = Math.max(1, metrics.bottom - metrics.top);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawText(text, 0, -paint.getFontMetricsInt().top, paint);
    }
}
