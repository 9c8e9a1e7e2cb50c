// Stand-in for com.vincent.videocompressor.VideoCompress (the video compressor library is not served
// by a registry). No codec is at hand, so it cannot re-encode: it rewrites the input's ISO media
// (mp4) boxes to the output, dropping the free/skip padding boxes, and fails on a missing,
// unreadable or malformed input. onStart runs at once; progress, success and failure arrive on the
// main thread, as the library reports them.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        compress(srcPath, destPath, listener);
    }

    public static void compressVideoHigh(String srcPath, String destPath, CompressListener listener) {
        compress(srcPath, destPath, listener);
    }

    private static void compress(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            boolean ok;
            try {
                ok = rewriteBoxes(new File(srcPath), new File(destPath), percent -> main.post(() -> listener.onProgress(percent)));
            } catch (IOException e) {
                ok = false;
            }
            if (!ok) {
                new File(destPath).delete();
            }
            final boolean success = ok;
            main.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }).start();
    }

    private interface Progress {
        void report(float percent);
    }

    /** Copies the top-level boxes of an mp4 file; false when it does not start with ftyp or a box overruns the file. */
    private static boolean rewriteBoxes(File src, File dest, Progress progress) throws IOException {
        long total = src.length();
        if (!src.isFile() || total < 8) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (DataInputStream in = new DataInputStream(new FileInputStream(src));
             OutputStream out = new FileOutputStream(dest)) {
            long done = 0;
            while (done < total) {
                if (total - done < 8) {
                    return false;
                }
                byte[] header = new byte[8];
                in.readFully(header);
                long size = ((header[0] & 0xFFL) << 24) | ((header[1] & 0xFFL) << 16) | ((header[2] & 0xFFL) << 8) | (header[3] & 0xFFL);
                String type = new String(header, 4, 4, "ISO-8859-1");
                int headerSize = 8;
                byte[] large = null;
                if (size == 1) {
                    large = new byte[8];
                    in.readFully(large);
                    size = 0;
                    for (byte b : large) {
                        size = (size << 8) | (b & 0xFF);
                    }
                    headerSize = 16;
                } else if (size == 0) {
                    size = total - done;
                }
                if ((done == 0 && !"ftyp".equals(type)) || size < headerSize || done + size > total) {
                    return false;
                }
                boolean keep = !"free".equals(type) && !"skip".equals(type);
                if (keep) {
                    out.write(header);
                    if (large != null) {
                        out.write(large);
                    }
                }
                copy(in, keep ? out : null, size - headerSize, buffer);
                done += size;
                progress.report(done * 100f / total);
            }
            return true;
        }
    }

    private static void copy(InputStream in, OutputStream out, long count, byte[] buffer) throws IOException {
        while (count > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (read < 0) {
                throw new IOException("unexpected end of file");
            }
            if (out != null) {
                out.write(buffer, 0, read);
            }
            count -= read;
        }
    }
}
