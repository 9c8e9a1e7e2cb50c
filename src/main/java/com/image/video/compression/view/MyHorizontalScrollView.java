package com.image.video.compression.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that tells its listener how it is scrolling: TOUCH_SCROLL while a finger
 * drags it, FLING while it coasts after the finger lifts, and IDLE with the final scroll x once it
 * has stopped.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {IDLE, TOUCH_SCROLL, FLING}

    public interface ScrollViewListener {
        /**
         * dx carries the current scroll x, not a change since the last call.
         */
        void onScrollChanged(ScrollType scrollType, int dx);
    }

    // How often the position is sampled after the finger lifts, to tell a fling from a stop.
    private static final int CHECK_DELAY_MS = 50;

    private ScrollViewListener scrollViewListener;
    /**
     * -1 while no check after a lift is pending.
     */
    private int lastScrollX = -1;

    /**
     * Each run compares the position with the one from 50 ms before: unchanged gives IDLE and ends
     * the loop, moved gives FLING and checks again. Example: lift at 300, 420 next, 420 again:
     * FLING, then IDLE.
     */
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                lastScrollX = -1;
                notifyListener(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                notifyListener(ScrollType.FLING);
                postDelayed(this, CHECK_DELAY_MS);
            }
        }
    };

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch drops a pending check, so no FLING or IDLE is reported while the
                // finger is down.
                removeCallbacks(scrollCheck);
                notifyListener(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lift position, so the first check can tell whether the view coasts.
                lastScrollX = getScrollX();
                postDelayed(scrollCheck, CHECK_DELAY_MS);
                break;
            default:
                break;
        }
        // Scrolling itself is still handled by the superclass, and its result is returned.
        return super.onTouchEvent(ev);
    }

    private void notifyListener(ScrollType scrollType) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(scrollType, getScrollX());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the check loop, so it does not keep posting after the view leaves the window.
        removeCallbacks(scrollCheck);
        super.onDetachedFromWindow();
    }
}
