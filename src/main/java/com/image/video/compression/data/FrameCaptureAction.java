package com.image.video.compression.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FrameCaptureAction extends Lambda implements Function1 {
    final Function1 block;

    FrameCaptureAction(Function1 block) {
        super(1);
        this.block = block;
    }

    @Override
    public Object invoke(Object p1) {
        this.captureFrames((MediaMetadataRetriever)p1);
        return Unit.INSTANCE;
    }

    public final void captureFrames(MediaMetadataRetriever retriever) {
        try {
            Intrinsics.checkNotNullParameter(retriever, "retriever");
            // The duration is in milliseconds; when it is missing, no frames are taken.
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationText != null) {
                long durationMillis = Long.parseLong(durationText);

                // 每秒取一帧
                for(int sec = 1; (long)sec * 1000L < durationMillis; ++sec) {
                    // getFrameAtTime takes microseconds, hence the two factors of 1000.
                    Bitmap curBitmap = retriever.getFrameAtTime((long)sec * 1000L * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                    if (curBitmap != null) {
                        block.invoke(curBitmap);
                    }
                }
            }

        } catch (Throwable exception) {
            throw new RuntimeException(exception);
        } finally {
            // Released however the loop ends, also when the duration is missing or block throws.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
