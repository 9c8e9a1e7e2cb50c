package com.image.video.compression.data;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.image.video.compression.App;

import h.c0.g_2;
import h.q;
import h.x.c.a;
import h.x.c.l;
import h.x.d.k_2;

import java.util.HashMap;

final class RetrieverInitAction extends k_2 implements a<q> {
    final String videoPath;
    final l block;

    RetrieverInitAction(String $videoPath, l $block) {
        super(0);
        this.videoPath = $videoPath;
        this.block = $block;
    }

    @Override
    public Object invoke() {
        this.prepareRetriever();
        return q.a;
    }

    public final void prepareRetriever() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // Prefix check is case-sensitive, so only lowercase http: and https: take the network
        // path.
        if(g_2.y(videoPath, "http:",false, 2, null)
                || g_2.y(videoPath, "https:",false, 2, null)){
            // Remote sources use the URL form with no extra headers.
            retriever.setDataSource(videoPath, new HashMap());
        }else{
            retriever.setDataSource(App.getContext(), Uri.parse(videoPath));
        }

        block.invoke(retriever);
    }
}
