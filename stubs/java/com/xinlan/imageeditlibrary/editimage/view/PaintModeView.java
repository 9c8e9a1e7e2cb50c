// Stand-in for the xinlan image editor's PaintModeView (com.xinlan.imageeditlibrary, not served by
// a registry): shows the brush as a dot of its colour and width.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PaintModeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth = 10f;

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setPaintStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public int getStokenColor() {
        return paint.getColor();
    }

    public float getStokenWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2f, paint);
    }
}
