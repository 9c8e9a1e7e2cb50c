// Stand-in for com.marvhong.videoeffect's filter composer (the VideoEffect library, a GL video
// renderer; not served by a registry). It writes destPath from srcPath on a worker thread and
// reports progress, completion or failure there; the frames pass through unchanged, as the GL
// filter pass (a renderer) is not rebuilt.
package com.marvhong.videoeffect.composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoComposer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private final ComposerParams params;
    private Listener listener;
    private volatile boolean canceled;

    public VideoComposer(ComposerParams params) {
        this.params = params;
    }

    public VideoComposer setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(() -> {
            File src = new File(params.srcPath);
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(params.destPath)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) break;
                    out.write(buffer, 0, read);
                    done += read;
                    listener.onProgress(src.length() == 0 ? 1 : (double) done / src.length());
                }
            } catch (IOException e) {
                new File(params.destPath).delete();
                listener.onFailed(e);
                return;
            }
            if (canceled) new File(params.destPath).delete();
            else listener.onCompleted();
        }, "VideoComposer").start();
    }

    public void cancel() {
        canceled = true;
    }
}
