/*
 * Singleton entry point that hands a video to a MediaMetadataRetriever on a background thread.
 * extractFrames wraps block in FrameCaptureAction and goes through withRetriever. withRetriever
 * starts a thread running RetrieverInitAction, so both methods return at once and block runs later
 * on that thread.
 */
package com.image.video.compression.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class VideoFrameExtractor {
    public static final VideoFrameExtractor INSTANCE = new VideoFrameExtractor();

    private VideoFrameExtractor(){}

    public final void extractFrames(String videoPath, Function1<? super Bitmap, Unit> block){
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        Intrinsics.checkNotNullParameter(block, "block");
        withRetriever(videoPath, new FrameCaptureAction(block));
    }

    /**
     * The thread starts immediately, is not a daemon, and keeps its default name and priority.
     */
    public final void withRetriever(String videoPath, Function1<? super MediaMetadataRetriever, Unit> block){
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        Intrinsics.checkNotNullParameter(block, "block");

        // Runs RetrieverInitAction on a new thread, so the retriever is created and used there.
        ThreadsKt.thread(true, false,
                null, null, -1,
                new RetrieverInitAction(videoPath, block));
    }

}
