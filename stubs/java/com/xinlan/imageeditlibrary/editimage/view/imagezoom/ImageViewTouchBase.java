// Stand-in for the xinlan image editor's ImageViewTouchBase (com.xinlan.imageeditlibrary, not
// served by a registry): an ImageView that shows its image through a matrix fitted to the view.
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** Scaled up or down to fill the view in one dimension, centred in the other. */
        FIT_TO_SCREEN
    }

    private final Matrix displayMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The type is ignored: FIT_TO_SCREEN is the only value here, and fit() always applies it.
     */
    public void setDisplayType(DisplayType type) {
        fit();
    }

    /** Maps image pixels to view coordinates. */
    public Matrix getImageViewMatrix() {
        return new Matrix(displayMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        displayMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
            displayMatrix.setScale(scale, scale);
            displayMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        }
        setImageMatrix(displayMatrix);
    }
}
