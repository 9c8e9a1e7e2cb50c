/*
 * Tests CompressVideoActivity on hand-built mp4 files. video writes a minimal box layout holding
 * four samples, and samples reads any file back through its own sample tables, so the checks hold
 * whatever offsets the compressor writes. Each test launches the screen from a media list, taps
 * compress and polls the row titles. titles lays the list out by hand first, so every row has a
 * view holder without idling the looper. Outputs are taken from App.getSavePath() and compared
 * sample by sample with their inputs.
 */
package com.image.video.compression.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.activity.CompressVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompressVideoActivityTest {

    @Test
    public void lowQualityCompressesEachVideoAndBlocksBackMeanwhile() throws Exception {
        ArrayList<MediaModel> media = new ArrayList<>();
        // Two valid files in the two layouts plus a text file named .mp4, so three rows should
        // yield two outputs.
        media.add(video("one.mp4", 3000, false));
        media.add(video("two.mp4", 20000, true));
        File broken = new File(App.getContext().getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
        media.add(new MediaModel(broken.getPath(), 0, 0, 2, 0));
        CompressVideoActivity activity = open(media);

        // Once started, the compress button is hidden and each row shows the preparing title.
        activity.findViewById(R.id.ib_video_compression).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ib_video_compression).getVisibility());
        assertEquals("[准备压缩..., 准备压缩..., 准备压缩...]", titles(activity));
        // Back while compressing shows a dialog containing 正在压缩，请稍后 and leaves the screen open.
        activity.onBackPressed();
        assertTrue(CompressImageActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在压缩，请稍后"));
        assertFalse(activity.isFinishing());

        waitTitles(activity, "[压缩成功！, 压缩成功！, 压缩失败！]");
        File[] out = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(2, out.length);
        // Sorting by length pairs outputs with inputs: one.mp4 has a 3000-byte payload and two.mp4
        // a 20000-byte one.
        Arrays.sort(out, (a, b) -> Long.compare(a.length(), b.length()));
        for (int i = 0; i < 2; i++) {
            File in = new File(media.get(i).getPath());
            assertTrue(out[i].getName().matches("VID_COMPRESS_\\d{8}_\\d{6}_\\d{5}\\.mp4"));
            // Bytes 4 to 7 hold the first box's type, so each output still starts with ftyp.
            assertEquals("ftyp", new String(Files.readAllBytes(out[i].toPath()), 4, 4, "US-ASCII"));
            // the free box (108 bytes) of each input is dropped; every sample reads back the same
            assertEquals(in.length() - 108, out[i].length());
            assertSamples(in, out[i]);
        }
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());

        // With every row done, back closes the screen without the dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highQualityOutputIsRefusedASecondTime() throws Exception {
        ArrayList<MediaModel> media = new ArrayList<>();
        media.add(video("clip.mp4", 5000, true));
        CompressVideoActivity activity = open(media);
        // Chooses the second quality option before compressing.
        activity.findViewById(R.id.rb_video_compression2).performClick();
        activity.findViewById(R.id.ib_video_compression).performClick();
        waitTitles(activity, "[压缩成功！]");
        File[] out = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, out.length);
        assertSamples(new File(media.get(0).getPath()), out[0]);

        // Feeding the output back in is refused. The row shows 不能二次压缩哦~ straight after the tap,
        // with no queued callback run, and no second file appears.
        ArrayList<MediaModel> again = new ArrayList<>();
        again.add(new MediaModel(out[0].getPath(), 0, 0, 2, 0));
        CompressVideoActivity second = open(again);
        second.findViewById(R.id.ib_video_compression).performClick();
        assertEquals("[不能二次压缩哦~]", titles(second));
        assertEquals(1, new File(App.getContext().getSavePath()).listFiles().length);
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    private static CompressVideoActivity open(ArrayList<MediaModel> media) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is built through the Kotlin companion's start and then replayed like a real
        // launch.
        CompressVideoActivity.Companion.start(home, media);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CompressVideoActivity activity = Robolectric.buildActivity(CompressVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row titles after a layout pass, without running queued callbacks. */
    private static String titles(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_video);
        // A forced 1080x1920 measure and layout binds the rows without running the looper, so each
        // adapter position has a view holder. A title that is not visible reads as an empty
        // string.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        String[] titles = new String[recycler.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            TextView title = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item);
            titles[i] = title.getVisibility() == View.VISIBLE ? title.getText().toString() : "";
        }
        return Arrays.toString(titles);
    }

    private static void waitTitles(Activity activity, String expected) throws InterruptedException {
        // Up to 200 rounds of a 20 ms sleep and one looper idle, roughly 4 seconds, before the
        // final comparison.
        for (int i = 0; i < 200 && !expected.equals(titles(activity)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, titles(activity));
    }

    /**
     * A small mp4 file of four samples in two chunks, with a 108-byte free box before the mdat: ftyp, free, mdat, moov
     * with 32-bit chunk offsets (as ffmpeg writes it) or ftyp, moov, free, mdat with 64-bit ones (as MediaMuxer does).
     */
    private static MediaModel video(String name, int payload, boolean muxer) throws Exception {
        byte[] data = new byte[payload];
        for (int i = 0; i < payload; i++) {
            // Each byte is i*31 cut to 8 bits, so neighbouring positions differ by 31 and a sample
            // read from the wrong place fails the comparison.
            data[i] = (byte) (i * 31);
        }
        // Four sizes that sum to the payload. For 3000 they are 743, 750, 757 and 750.
        int[] sizes = {payload / 4 - 7, payload / 4, payload / 4 + 7, payload - 3 * (payload / 4)};
        // ftyp is an 8-byte header plus 16 bytes, 24 in all; free is 8 plus 100, the 108 bytes the
        // compressor drops.
        byte[] ftyp = box("ftyp", "isom\0\0\2\0isommp41".getBytes("US-ASCII")), free = box("free", new byte[100]);
        // start is where mdat's payload begins: after ftyp, free and the 8-byte mdat header, plus
        // moov when moov comes first. For the first layout that is 24 + 108 + 8 = 140. moov's
        // length does not depend on the offset values, so building it with 0 measures it.
        int start = ftyp.length + free.length + 8 + (muxer ? moov(0, sizes, true).length : 0);
        byte[] moov = moov(start, sizes, muxer), mdat = box("mdat", data);
        File file = new File(App.getContext().getCacheDir(), name);
        // An empty type joins the parts without a header, giving the whole file.
        Files.write(file.toPath(), muxer ? box("", ftyp, moov, free, mdat) : box("", ftyp, free, mdat, moov));
        return new MediaModel(file.getPath(), 320, 240, 2, 1000);
    }

    /** moov > trak > mdia > minf > stbl: chunk 1 holds samples 1-3 at start, chunk 2 sample 4 right after. */
    private static byte[] moov(long start, int[] sizes, boolean co64) throws Exception {
        // stsz payload: version and flags 0, a uniform sample size of 0 so every size is listed,
        // then the count and the sizes.
        ByteBuffer stsz = ByteBuffer.allocate(12 + 4 * sizes.length).putInt(0).putInt(0).putInt(sizes.length);
        for (int size : sizes) {
            stsz.putInt(size);
        }
        // Chunk 2 starts right after the first three samples. For 3000 bytes at start 140 that is
        // 140 + 743 + 750 + 757 = 2390.
        long second = start + sizes[0] + sizes[1] + sizes[2];
        // The stco or co64 payload is version and flags 0, an entry count of 2, then two offsets
        // of 32 or 64 bits.
        ByteBuffer offsets = ByteBuffer.allocate(co64 ? 24 : 16).putInt(0).putInt(2);
        if (co64) {
            offsets.putLong(start).putLong(second);
        } else {
            offsets.putInt((int) start).putInt((int) second);
        }
        // stsc payload: version and flags 0, then two entries of first chunk, samples per chunk
        // and description index. Chunk 1 onward holds 3 samples and chunk 2 onward holds 1.
        byte[] stsc = ByteBuffer.allocate(32).putInt(0).putInt(2).putInt(1).putInt(3).putInt(1).putInt(2).putInt(1).putInt(1).array();
        byte[] stbl = box("stbl", box("stsc", stsc), box("stsz", stsz.array()), box(co64 ? "co64" : "stco", offsets.array()));
        // Only the boxes samples walks are written; there is no track header or sample
        // description.
        return box("moov", box("trak", box("mdia", box("minf", stbl))));
    }

    /** A box of the parts; with an empty type just the parts. */
    private static byte[] box(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four zero bytes reserve the size field, which is overwritten below with the full length
        // including the header.
        out.write(new byte[type.isEmpty() ? 0 : 4]);
        out.write(type.getBytes("US-ASCII"));
        for (byte[] part : parts) {
            out.write(part);
        }
        byte[] box = out.toByteArray();
        if (!type.isEmpty()) {
            // ByteBuffer writes big-endian by default, the byte order of mp4 box sizes.
            ByteBuffer.wrap(box).putInt(box.length);
        }
        return box;
    }

    /** The four samples of the output, read through its own tables, are those of the input. */
    private static void assertSamples(File in, File out) throws Exception {
        List<byte[]> expected = samples(in), actual = samples(out);
        assertEquals(4, expected.size());
        assertEquals(4, actual.size());
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(expected.get(i), actual.get(i));
        }
    }

    /** Every sample of the file's one track, read through its own stsc, stsz and stco or co64. */
    private static List<byte[]> samples(File file) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        // Each table's payload offset, or -1 when absent. co64 is used when found, otherwise stco.
        int stsc = table(b, "stsc"), stsz = table(b, "stsz"), stco = table(b, "stco"), co64 = table(b, "co64");
        List<byte[]> samples = new ArrayList<>();
        // Chunks run from 1 to the entry count stored 4 bytes into the offsets table, after
        // version and flags; sample counts on across chunks.
        for (int chunk = 1, entry = 0, sample = 0; chunk <= b.getInt((co64 < 0 ? stco : co64) + 4); chunk++) {
            // Moves to the last stsc entry whose first chunk is at most chunk. Entry e's
            // first-chunk field is at stsc+8+12e, so stsc+20+12e is the next entry's. With the
            // test table, chunk 2 moves to entry 1.
            while (entry + 1 < b.getInt(stsc + 4) && b.getInt(stsc + 20 + entry * 12) <= chunk) {
                entry++;
            }
            // stco entries begin at +8, so chunk c sits at +4+4c; co64 entry c sits at +8+8(c-1),
            // which is +8c. The mask keeps a 32-bit offset unsigned.
            long at = co64 < 0 ? b.getInt(stco + 4 + chunk * 4) & 0xFFFFFFFFL : b.getLong(co64 + chunk * 8);
            // The entry's samples-per-chunk field is at stsc+12+12e.
            for (int i = 0; i < b.getInt(stsc + 12 + entry * 12); i++, sample++) {
                // stsz holds a uniform size at +4, where 0 means sizes are listed, the count at +8
                // and the sizes from +12.
                int size = b.getInt(stsz + 4) != 0 ? b.getInt(stsz + 4) : b.getInt(stsz + 12 + sample * 4);
                // The samples of one chunk lie back to back, so each copy starts where the last
                // one ended.
                samples.add(Arrays.copyOfRange(b.array(), (int) at, (int) at + size));
                at += size;
            }
        }
        return samples;
    }

    /** Where the payload of moov > trak > mdia > minf > stbl > type begins, or -1. */
    private static int table(ByteBuffer b, String type) throws Exception {
        return find(b, 0, b.limit(), "moov", "trak", "mdia", "minf", "stbl", type);
    }

    private static int find(ByteBuffer b, int from, int to, String... path) throws Exception {
        // Walks sibling boxes from from up to to by each box's 32-bit size and compares the type
        // at +4. On a match it searches that box's payload, from +8 to the box's end, for the rest
        // of the path, and returns the payload offset of the last type. Only the first sibling
        // with a matching type is searched, and -1 comes back when a type is not found at its
        // level.
        for (int at = from; at < to; at += b.getInt(at)) {
            if (new String(b.array(), at + 4, 4, "US-ASCII").equals(path[0])) {
                return path.length == 1 ? at + 8 : find(b, at + 8, at + b.getInt(at), Arrays.copyOfRange(path, 1, path.length));
            }
        }
        return -1;
    }
}
