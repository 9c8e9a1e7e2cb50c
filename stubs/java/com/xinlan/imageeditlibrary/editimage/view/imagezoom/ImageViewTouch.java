// Stand-in for the xinlan image editor's ImageViewTouch (com.xinlan.imageeditlibrary, not served
// by a registry): the fitted image view, reporting flings to a listener.
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageFlingListener {
        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final GestureDetector gestureDetector;
    private OnImageFlingListener flingListener;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flingListener != null) {
                    flingListener.onFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setFlingListener(OnImageFlingListener listener) {
        flingListener = listener;
    }

    /**
     * Only flings are handled here: pinching or double-tapping never zooms the image, unlike the
     * library's ImageViewTouch, which zooms on both.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
