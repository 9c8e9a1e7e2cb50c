/*
 * Opens a MediaMetadataRetriever on a video path and hands it to block on whichever thread invokes
 * it; VideoFrameExtractor.withRetriever runs it on a new thread. Releasing the retriever is left
 * to block, as FrameCaptureAction does in its finally clause.
 */
package com.image.video.compression.data;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.image.video.compression.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;

final class RetrieverInitAction extends Lambda implements Function0 {
    final String videoPath;
    final Function1 block;

    RetrieverInitAction(String videoPath, Function1 block) {
        super(0);
        this.videoPath = videoPath;
        this.block = block;
    }

    @Override
    public Object invoke() {
        this.prepareRetriever();
        return Unit.INSTANCE;
    }

    public final void prepareRetriever() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // The prefix check is case-sensitive. URLs use the URL overload with an empty header map;
        // anything else is parsed as a Uri and opened with the application context.
        if(StringsKt.startsWith(videoPath, "http:",false)
                || StringsKt.startsWith(videoPath, "https:",false)){
            retriever.setDataSource(videoPath, new HashMap());
        }else{
            retriever.setDataSource(App.getContext(), Uri.parse(videoPath));
        }

        block.invoke(retriever);
    }
}
