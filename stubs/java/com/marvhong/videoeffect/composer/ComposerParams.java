// Stand-in for com.marvhong.videoeffect's composer parameters (the VideoEffect library; not served
// by a registry): the source, the filter, the video's size and where the output goes.
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.filter.GlFilter;

public class ComposerParams {
    public final String srcPath;
    public final GlFilter filter;
    public final int videoWidth;
    public final int videoHeight;
    public String destPath;

    public ComposerParams(String srcPath, GlFilter filter, int videoWidth, int videoHeight) {
        this.srcPath = srcPath;
        this.filter = filter;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
