// Stand-in for com.marvhong.videoeffect's filter type enum (the VideoEffect library; not served
// by a registry).
package com.marvhong.videoeffect.filter;

public enum FilterType {
    NONE, INVERT, SEPIA, BLACKANDWHITE, TEMPERATURE, OVERLAY, BARRELBLUR, POSTERIZE, CONTRAST, GAMMA, HUE,
    CROSSPROCESS, GRAYSCALE, CGACOLORSPACE
}
