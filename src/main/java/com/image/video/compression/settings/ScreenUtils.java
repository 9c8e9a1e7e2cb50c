/*
 * Reads screen size from the context's display metrics; pxToDp divides by density, so at density
 * 2.0 a width of 1080 px is 540 dp.
 */
package com.image.video.compression.settings;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidthPx(context));
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A plain division without rounding, so the result can be fractional, e.g. 1080 / 2.75 ≈
        // 392.7 dp.
        return px / metrics.density;
    }
}
