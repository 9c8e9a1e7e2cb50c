// Stand-in for com.marvhong.videoeffect's filter type helpers (the VideoEffect library; not served
// by a registry): each type's name and icon (resources of this app) and its filter.
package com.marvhong.videoeffect.filter;

import com.image.video.compression.R;

public final class FilterTypes {
    private static final int[] NAMES = {R.string.filter_none, R.string.filter_invert, R.string.filter_sepia,
            R.string.filter_black_and_white, R.string.filter_temperature, R.string.filter_overlay,
            R.string.filter_barrel_blur, R.string.filter_posterize, R.string.filter_contrast, R.string.filter_gamma,
            R.string.filter_hue, R.string.filter_cross_process, R.string.filter_grayscale,
            R.string.filter_cga_colorspace};
    private static final int[] ICONS = {R.mipmap.filter_none, R.mipmap.filter_invert, R.mipmap.filter_sepia,
            R.mipmap.filter_black_and_white, R.mipmap.filter_temperature, R.mipmap.filter_overlay,
            R.mipmap.filter_barrel_blur, R.mipmap.filter_posterize, R.mipmap.filter_contrast, R.mipmap.filter_gamma,
            R.mipmap.filter_hue, R.mipmap.filter_cross_process, R.mipmap.filter_grayscale,
            R.mipmap.filter_cga_colorspace};

    private FilterTypes() {
    }

    public static int getName(FilterType type) {
        return NAMES[type.ordinal()];
    }

    public static int getIcon(FilterType type) {
        return ICONS[type.ordinal()];
    }

    public static GlFilter createFilter(FilterType type) {
        return new GlFilter(type);
    }
}
