// Stand-in for the xinlan image editor's StickerView (com.xinlan.imageeditlibrary, not served by a
// registry): bitmaps placed over the image, moved with one finger and sized with two.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private RectF touched;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the bitmap in the middle of the view, a third of its shorter side across. */
    public void addBitImage(Bitmap bitmap) {
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        bitmaps.add(bitmap);
        rects.add(new RectF((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f));
        invalidate();
    }

    public boolean isEmpty() {
        return bitmaps.isEmpty();
    }

    public void clear() {
        bitmaps.clear();
        rects.clear();
        invalidate();
    }

    /** Draws the stickers onto another canvas, their view places mapped through the matrix. */
    public void drawStickers(Canvas canvas, Matrix matrix) {
        for (int i = 0; i < bitmaps.size(); i++) {
            RectF rect = new RectF(rects.get(i));
            matrix.mapRect(rect);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmaps.get(i), Math.max(1, Math.round(rect.width())),
                    Math.max(1, Math.round(rect.height())), true);
            canvas.drawBitmap(scaled, rect.left, rect.top, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, rects.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                for (RectF rect : rects) {
                    if (rect.contains(event.getX(), event.getY())) {
                        touched = rect;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    float scale = span / lastSpan;
                    float cx = touched.centerX();
                    float cy = touched.centerY();
                    float hw = touched.width() * scale / 2f;
                    float hh = touched.height() * scale / 2f;
                    touched.set(cx - hw, cy - hh, cx + hw, cy + hh);
                    lastSpan = span;
                } else {
                    touched.offset(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return touched != null;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
