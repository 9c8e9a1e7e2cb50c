// Stand-in for com.vincent.videocompressor.VideoCompress (the video compressor library is not served
// by a registry). No codec is at hand, so it cannot re-encode: it rewrites the input's ISO media
// (mp4) boxes to the output, dropping the free/skip padding boxes and moving the chunk offsets
// (stco/co64) of moov by the bytes dropped before them, and fails on a missing, unreadable or
// malformed input. onStart runs at once; progress, success and failure arrive on the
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
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Low and high give the same output here, as both only rewrite boxes. The library re-encodes
     * at a lower or higher quality and returns a task that can cancel the work. Nothing here stops
     * the thread once it has started.
     */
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
                Progress progress = percent -> main.post(() -> listener.onProgress(percent));
                List<long[]> dropped = new ArrayList<>();
                ok = rewriteBoxes(new File(srcPath), null, dropped, progress) && rewriteBoxes(new File(srcPath), new File(destPath), dropped, progress);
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

    /** The boxes on the path from moov to the chunk offset tables. */
    private static final String[] TABLE_PATH = {"trak", "mdia", "minf", "stbl"};

    /**
     * Copies the top-level boxes of an mp4 file; without a dest it only adds the boxes to drop ({start, size}) to dropped,
     * which the copy then takes out of moov's chunk offsets. False when it does not start with ftyp or a box overruns the
     * file or its parent box.
     */
    private static boolean rewriteBoxes(File src, File dest, List<long[]> dropped, Progress progress) throws IOException {
        long total = src.length();
        if (!src.isFile() || total < 8) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (DataInputStream in = new DataInputStream(new FileInputStream(src));
             OutputStream out = dest == null ? null : new FileOutputStream(dest)) {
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
                if ((done == 0 && !"ftyp".equals(type)) || size < headerSize || done + size > total || ("moov".equals(type) && size > Integer.MAX_VALUE)) {
                    return false;
                }
                boolean keep = !"free".equals(type) && !"skip".equals(type);
                if (!keep && out == null) {
                    dropped.add(new long[]{done, size});
                }
                if (keep && out != null) {
                    out.write(header);
                    if (large != null) {
                        out.write(large);
                    }
                }
                if ("moov".equals(type) && out != null) {
                    byte[] moov = new byte[(int) (size - headerSize)];
                    in.readFully(moov);
                    if (!moveOffsets(ByteBuffer.wrap(moov), 0, moov.length, 0, dropped)) {
                        return false;
                    }
                    out.write(moov);
                } else {
                    copy(in, keep ? out : null, size - headerSize, buffer);
                }
                done += size;
                if (out != null) {
                    progress.report(done * 100f / total);
                }
            }
            return true;
        }
    }

    /**
     * Walks the boxes in [from, to) of moov down the table path and lowers each stco/co64 chunk offset by the bytes dropped
     * before it; false when a box overruns its container.
     */
    private static boolean moveOffsets(ByteBuffer moov, int from, int to, int depth, List<long[]> dropped) throws IOException {
        while (from < to) {
            if (to - from < 8) {
                return false;
            }
            long size = moov.getInt(from) & 0xFFFFFFFFL;
            int headerSize = 8;
            if (size == 1 && to - from >= 16) {
                size = moov.getLong(from + 8);
                headerSize = 16;
            } else if (size == 0) {
                size = to - from;
            }
            if (size < headerSize || size > to - from) {
                return false;
            }
            String type = new String(moov.array(), from + 4, 4, "ISO-8859-1");
            int body = from + headerSize, end = from + (int) size, width = "co64".equals(type) ? 8 : 4;
            if (depth < TABLE_PATH.length && TABLE_PATH[depth].equals(type) && !moveOffsets(moov, body, end, depth + 1, dropped)) {
                return false;
            }
            if (depth == TABLE_PATH.length && ("stco".equals(type) || "co64".equals(type))) {
                // a full box: version and flags, the entry count, then the offsets
                long count = end - body < 8 ? -1 : moov.getInt(body + 4) & 0xFFFFFFFFL;
                if (count < 0 || count * width > end - body - 8) {
                    return false;
                }
                for (int at = body + 8; at < body + 8 + count * width; at += width) {
                    long offset = width == 8 ? moov.getLong(at) : moov.getInt(at) & 0xFFFFFFFFL, moved = offset;
                    for (long[] box : dropped) {
                        moved -= box[0] < offset ? box[1] : 0;
                    }
                    if (width == 8) {
                        moov.putLong(at, moved);
                    } else {
                        moov.putInt(at, (int) moved);
                    }
                }
            }
            from = end;
        }
        return true;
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
