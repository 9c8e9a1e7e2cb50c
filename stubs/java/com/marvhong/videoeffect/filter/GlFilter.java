// Stand-in for com.marvhong.videoeffect's GL filter (the VideoEffect library; not served by a
// registry): names the effect the renderer would draw; no shader is rebuilt.
package com.marvhong.videoeffect.filter;

public class GlFilter {
    private final FilterType type;

    public GlFilter(FilterType type) {
        this.type = type;
    }

    public FilterType getType() {
        return type;
    }
}
