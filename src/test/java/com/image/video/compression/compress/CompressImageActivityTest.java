/*
 * Runs CompressImageActivity end to end under Robolectric with ads off. Each test writes small
 * images into the app cache and launches the screen through its LAUNCHER intent. It then sets
 * options by tapping and typing, starts compression and polls until the screen finishes. Results
 * are checked on the files in App.getDirPath(): count, name pattern, format signature and decoded
 * size, plus the toast and the media scanner. texts is shared with CompressVideoActivityTest for
 * searching dialogs.
 */
package com.image.video.compression.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.activity.CompressImageActivity;
import com.image.video.compression.settings.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics lets Bitmap.compress and BitmapFactory produce and decode real image bytes,
 * which the size and signature checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressImageActivityTest {

    /**
     * Rebuilt in setUp as a 400x300 PNG followed by a 200x100 JPEG, so the two inputs differ in
     * both size and format.
     */
    private ArrayList<MediaModel> images;

    @Before
    public void setUp() throws Exception {
        // Ads are off, so start leads straight to compression without the gate and ad dialogs.
        AdConfig.adsDisabled = true;
        images = new ArrayList<>();
        images.add(image("a.png", 400, 300, Bitmap.CompressFormat.PNG));
        images.add(image("b.jpg", 200, 100, Bitmap.CompressFormat.JPEG));
    }

    @Test
    public void keepSizeWritesJpegsAndFinishes() throws Exception {
        CompressImageActivity activity = open(images);
        activity.findViewById(R.id.startButton).performClick();
        waitFinished(activity);

        File[] out = outputs();
        assertEquals(2, out.length);
        for (File file : out) {
            // The name pattern is IMG_, eight digits, underscore, six digits, underscore, five
            // digits, then .jpg. The leading bytes FFD8FF are the JPEG start marker, so even the
            // PNG input comes out as JPEG.
            assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}_\\d{5}\\.jpg"));
            assertEquals("FFD8FF", hex(head(file, 3)));
        }
        // sizes sorts the text, so 200x100 comes before 400x300. Keeping the size, each output has
        // its input's own dimensions.
        assertEquals("[200x100, 400x300]", sizes(out));
        assertEquals("压缩完成！", ShadowToast.getTextOfLatestToast());
        // Each written file is handed to the media scanner once.
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void customSizeWritesWebpWithClampedQuality() throws Exception {
        CompressImageActivity activity = open(images);
        // The custom-size option makes the size and quality fields visible. The second format
        // option then leads to the .webp names and RIFF/WEBP headers checked below.
        activity.findViewById(R.id.rbImageCompression12).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llImageCompression).getVisibility());
        activity.findViewById(R.id.rbImageCompression22).performClick();
        ((EditText) activity.findViewById(R.id.etImageCompressionW)).setText("100");
        ((EditText) activity.findViewById(R.id.etImageCompressionH)).setText("");
        ((EditText) activity.findViewById(R.id.etImageCompressionQ)).setText("90");
        activity.findViewById(R.id.startButton).performClick();
        waitFinished(activity);

        // the empty height falls back to the first image's height, quality 90 is clamped to 75
        assertArrayEquals(new Integer[]{100, 300, 75}, activity.getImageSizes());
        File[] out = outputs();
        assertEquals(2, out.length);
        for (File file : out) {
            assertTrue(file.getName().endsWith(".webp"));
            byte[] head = head(file, 12);
            // A WebP file begins with RIFF, a 4-byte length, then WEBP, so bytes 0 to 3 and 8 to
            // 11 are compared.
            assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
            assertEquals("WEBP", new String(head, 8, 4, "US-ASCII"));
        }
        // Both inputs come out at the requested width of 100 and the fallback height of 300,
        // whatever their own proportions.
        assertEquals("[100x300, 100x300]", sizes(out));
    }

    @Test
    public void customSizeSkipsAnUndecodableFileAndTurnsARotatedPhoto() throws Exception {
        // A file named .jpg that holds plain text and cannot be decoded. It is inserted first, so
        // the images after it must still be processed.
        File broken = new File(App.getContext().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes("US-ASCII"));
        images.add(0, new MediaModel(broken.getAbsolutePath(), 200, 100, 1, 0));
        MediaModel rotated = image("c.jpg", 200, 100, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(rotated.getPath());
        // EXIF orientation 6 marks a photo to be shown turned 90 degrees clockwise; saveAttributes
        // rewrites the file in place.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        images.add(rotated);
        CompressImageActivity activity = open(images);
        activity.findViewById(R.id.rbImageCompression12).performClick();
        ((EditText) activity.findViewById(R.id.etImageCompressionW)).setText("100");
        ((EditText) activity.findViewById(R.id.etImageCompressionH)).setText("300");
        activity.findViewById(R.id.startButton).performClick();
        waitFinished(activity);

        // Four inputs give three outputs: the undecodable file yields none, and the rotated photo
        // comes out at the same 100x300 as the others.
        assertEquals("[100x300, 100x300, 100x300]", sizes(outputs()));
    }

    @Test
    public void emptyListShowsTip() {
        // Starts with a single image and removes it through the row's iv_item2 view, leaving the
        // adapter empty.
        CompressImageActivity activity = open(new ArrayList<>(images.subList(0, 1)));
        RecyclerView recycler = activity.findViewById(R.id.recyclerImages);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item2).performClick();
        assertEquals(0, recycler.getAdapter().getItemCount());

        // Starting with nothing selected shows a dialog containing 请选择图片, keeps the screen open
        // and writes no file.
        activity.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择图片"));
        assertFalse(activity.isFinishing());
        assertEquals(0, outputs().length);
    }

    private static CompressImageActivity open(ArrayList<MediaModel> media) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CompressImageActivity.LAUNCHER.start(home, media);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CompressImageActivity activity = Robolectric.buildActivity(CompressImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Up to 200 rounds of a 20 ms sleep followed by a looper idle, roughly 4 seconds, then asserts
     * that the activity is finishing.
     */
    private static void waitFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    private static MediaModel image(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        File file = new File(App.getContext().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // An opaque fill gives both encoders real pixels to write; PNG ignores the quality of 90
        // and JPEG applies it.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return new MediaModel(file.getAbsolutePath(), w, h, 1, 0);
    }

    private static File[] outputs() {
        // listFiles returns null when the directory does not exist, which is treated as no
        // outputs.
        File[] files = new File(App.getContext().getDirPath()).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Decodes only each file's bounds and sorts the results, so the order of the directory listing
     * does not matter. A file BitmapFactory cannot read shows as -1x-1.
     */
    private static String sizes(File[] files) {
        String[] sizes = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(files[i].getPath(), options);
            sizes[i] = options.outWidth + "x" + options.outHeight;
        }
        Arrays.sort(sizes);
        return Arrays.toString(sizes);
    }

    private static byte[] head(File file, int count) throws Exception {
        byte[] bytes = new byte[count];
        try (FileInputStream in = new FileInputStream(file)) {
            // One read must fill all count bytes, so a file shorter than count fails here.
            assertEquals(count, in.read(bytes));
        }
        return bytes;
    }

    /**
     * Two uppercase hex digits per byte: 0xFF, 0xD8, 0xFF gives FFD8FF.
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    /**
     * Package-visible so CompressVideoActivityTest can search dialogs with it. It appends each
     * TextView's text and a newline, depth-first.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
