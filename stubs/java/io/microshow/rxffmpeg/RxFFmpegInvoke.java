// Stand-in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg, FFmpeg for Android; not served by a
// registry). No FFmpeg is rebuilt: a command's "-i" inputs must exist, and its output (the last
// argument) is written as a copy of the first input, its streams passed through; a filter such as
// an overlay is not drawn into the frames. Runs on an I/O thread, reports on the main thread.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Observable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Observable.<RxFFmpegProgress>create(emitter -> {
            List<File> inputs = new ArrayList<>();
            for (int i = 0; i + 1 < command.length; i++) {
                if ("-i".equals(command[i])) inputs.add(new File(command[++i]));
            }
            for (File input : inputs) {
                if (!input.isFile() || !input.canRead()) throw new FileNotFoundException(input + ": No such file");
            }
            if (inputs.isEmpty() || command.length < 2) throw new IllegalArgumentException("No input or output");
            File source = inputs.get(0);
            File output = new File(command[command.length - 1]);
            long start = System.currentTimeMillis();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                    out.write(buffer, 0, read);
                    done += read;
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING,
                            (int) (done * 100 / Math.max(1, source.length())), System.currentTimeMillis() - start));
                }
            } catch (Exception e) {
                output.delete();
                throw e;
            }
            if (emitter.isDisposed()) {
                output.delete();
                return;
            }
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISHED, 100, System.currentTimeMillis() - start));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
