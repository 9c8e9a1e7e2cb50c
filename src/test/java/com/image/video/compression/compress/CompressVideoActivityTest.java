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
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompressVideoActivityTest {

    @Test
    public void lowQualityCompressesEachVideoAndBlocksBackMeanwhile() throws Exception {
        ArrayList<MediaModel> media = new ArrayList<>();
        media.add(video("one.mp4", 3000));
        media.add(video("two.mp4", 20000));
        File broken = new File(App.getContext().getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
        media.add(new MediaModel(broken.getPath(), 0, 0, 2, 0));
        CompressVideoActivity activity = open(media);

        activity.findViewById(R.id.ib_video_compression).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ib_video_compression).getVisibility());
        assertEquals("[准备压缩..., 准备压缩..., 准备压缩...]", titles(activity));
        activity.onBackPressed();
        assertTrue(CompressImageActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在压缩，请稍后"));
        assertFalse(activity.isFinishing());

        waitTitles(activity, "[压缩成功！, 压缩成功！, 压缩失败！]");
        File[] out = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(2, out.length);
        long[] sizes = new long[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(out[i].getName().matches("VID_COMPRESS_\\d{8}_\\d{6}_\\d{5}\\.mp4"));
            assertEquals("ftyp", new String(Files.readAllBytes(out[i].toPath()), 4, 4, "US-ASCII"));
            sizes[i] = out[i].length();
        }
        Arrays.sort(sizes);
        // the free box (108 bytes) of each input is dropped
        assertArrayEquals(new long[]{new File(media.get(0).getPath()).length() - 108, new File(media.get(1).getPath()).length() - 108}, sizes);
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highQualityOutputIsRefusedASecondTime() throws Exception {
        ArrayList<MediaModel> media = new ArrayList<>();
        media.add(video("clip.mp4", 5000));
        CompressVideoActivity activity = open(media);
        activity.findViewById(R.id.rb_video_compression2).performClick();
        activity.findViewById(R.id.ib_video_compression).performClick();
        waitTitles(activity, "[压缩成功！]");
        File[] out = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, out.length);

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
        CompressVideoActivity.Companion.start(home, media);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CompressVideoActivity activity = Robolectric.buildActivity(CompressVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row titles after a layout pass, without running queued callbacks. */
    private static String titles(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_video);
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
        for (int i = 0; i < 200 && !expected.equals(titles(activity)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, titles(activity));
    }

    /** A small ISO media file: ftyp, a 108-byte free box and an mdat of the given payload size. */
    private static MediaModel video(String name, int payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        box(bytes, "ftyp", "isom\0\0\2\0isommp41".getBytes("US-ASCII"));
        box(bytes, "free", new byte[100]);
        byte[] data = new byte[payload];
        for (int i = 0; i < payload; i++) {
            data[i] = (byte) (i * 31);
        }
        box(bytes, "mdat", data);
        File file = new File(App.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return new MediaModel(file.getPath(), 320, 240, 2, 1000);
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) throws Exception {
        out.write(ByteBuffer.allocate(4).putInt(payload.length + 8).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(payload);
    }
}
