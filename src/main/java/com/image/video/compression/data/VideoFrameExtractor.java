package com.image.video.compression.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import h.q;
import h.t.a;
import h.x.c.l;
import h.x.d.j_2;

public final class VideoFrameExtractor {
    public static final VideoFrameExtractor INSTANCE;

    static {
        VideoFrameExtractor extractor = new VideoFrameExtractor();
        INSTANCE = extractor;
    }

    private VideoFrameExtractor(){}

    /**
     * block runs once for each frame that is decoded, in time order, on whatever thread the runner
     * in withRetriever uses.
     */
    public final void extractFrames(String videoPath, l<? super Bitmap, q> block){
        j_2.e(videoPath, "videoPath");
        j_2.e(block, "block");
        withRetriever(videoPath, new FrameCaptureAction(block));
    }

    public final void withRetriever(String videoPath, l<? super MediaMetadataRetriever, q> block){
        j_2.e(videoPath, "videoPath");
        j_2.e(block, "block");

        // Runs RetrieverInitAction through a.b, so the retriever is created and used inside that
        // call.
        a.b(false,false,
                null, null, 0,
                new RetrieverInitAction(videoPath, block), 31, null);
    }

}
