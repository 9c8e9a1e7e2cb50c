// Stand-in for io.microshow.rxffmpeg.RxFFmpegSubscriber (RxFFmpeg; not served by a registry):
// turns a command's reports into progress, finish, error and cancel calls.
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class RxFFmpegSubscriber implements Observer<RxFFmpegProgress>, Disposable {
    private Disposable upstream;
    private boolean disposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        if (disposed) d.dispose();
    }

    @Override
    public void onNext(RxFFmpegProgress p) {
        if (p.state == RxFFmpegProgress.STATE_FINISHED) onFinish();
        else onProgress(p.progress, p.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        disposed = true;
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        disposed = true;
    }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (upstream != null) {
            upstream.dispose();
            onCancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
