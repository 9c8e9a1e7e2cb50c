/*
 * Drives the image editor under Robolectric with native graphics. setUp writes a generated
 * gradient PNG, launches the editor through its static start helper from a plain host activity,
 * and keeps the first bitmap the editor holds. Tests click toolbar ids and feed touch strokes
 * given in image coordinates, then compare pixels or bitmap identity across apply, undo, redo,
 * back and save. After each action the main looper is idled; waitFor also polls with real sleeps
 * for results that arrive later, such as stickers, paint and text strokes, and saving.
 */
package com.image.video.compression.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;
import com.image.video.compression.settings.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The image editor as home entry 2 opens it, on a 160x120 gradient PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Editor under test, built anew for each test from the intent its start helper produces.
     */
    private EditImageActivity activity;
    /**
     * Bitmap held right after loading; later checks use assertSame against it, so they rely on
     * object identity and not only equal pixels.
     */
    private Bitmap loaded;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, so the editor starts with ads disabled.
        AdConfig.adsDisabled = true;
        int[] pixels = new int[160 * 120];
        for (int i = 0; i < pixels.length; i++) {
            // Red rises with x, green with y, and blue stays 128, so neighbouring pixels differ.
            // Index 161 is x=1, y=1: red 1*255/160 = 1, green 1*255/120 = 2.
            pixels[i] = Color.rgb(i % 160 * 255 / 160, i / 160 * 255 / 120, 128);
        }
        File file = new File(App.getContext().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The intent is taken from the host's shadow, so the editor is built with exactly the
        // extras that start puts in.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(home, file.getPath());
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Runs queued main-looper work before the loaded bitmap is read.
        idle();
        loaded = activity.getBitmap();
    }

    @Test
    public void eachToolChangesTheImageWhereItDrewAndSaveWritesIt() {
        click(R.id.btn_filter);
        click(R.id.filter_old);
        click(R.id.apply);
        Bitmap filtered = activity.getBitmap();
        assertNotEquals(loaded.getPixel(40, 40), filtered.getPixel(40, 40));

        click(R.id.btn_beauty);
        // The stroke runs from (20,20) to (30,20) in image pixels. (21,21) lies on it, and
        // (120,100) is far enough away that it must keep the filtered value.
        smear(activity.mainImage, 20, 20, 30, 20);
        click(R.id.apply);
        Bitmap mosaic = activity.getBitmap();
        assertNotEquals(filtered.getPixel(21, 21), mosaic.getPixel(21, 21));
        assertEquals(filtered.getPixel(120, 100), mosaic.getPixel(120, 100));

        click(R.id.btn_crop);
        RecyclerView stickers = activity.findViewById(R.id.sticker_list);
        // Each sticker takes its own width in the horizontal list.
        assertTrue(stickers.getChildCount() > 1);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(R.id.apply);
        // Apply swaps in a new bitmap object, so a reference comparison shows when the sticker
        // result has arrived.
        waitFor(() -> activity.getBitmap() != mosaic);
        Bitmap sticker = activity.getBitmap();
        // The centre (80,60) is compared because it changes after the first sticker is applied,
        // while the corner (5,110) must stay as it was.
        assertNotEquals(mosaic.getPixel(80, 60), sticker.getPixel(80, 60));
        assertEquals(mosaic.getPixel(5, 110), sticker.getPixel(5, 110));

        click(R.id.btn_paint);
        // (120,100), checked below, lies on this horizontal paint stroke.
        smear(activity.findViewById(R.id.custom_paint_view), 100, 100, 140, 100);
        click(R.id.apply);
        waitFor(() -> activity.getBitmap() != sticker);
        Bitmap paint = activity.getBitmap();
        assertNotEquals(sticker.getPixel(120, 100), paint.getPixel(120, 100));

        click(R.id.btn_text);
        ((EditText) activity.findViewById(R.id.text_input)).setText("HELLO");
        click(R.id.apply);
        waitFor(() -> activity.getBitmap() != paint);
        assertFalse(activity.getBitmap().sameAs(paint));
        // After apply the editor is back on its main toolbar, which is mode 0.
        assertEquals(0, activity.modeIndex);

        click(R.id.save_btn);
        waitFor(activity::isFinishing);
        // Exactly one PNG is expected in the save folder. It must decode to the current bitmap and
        // differ from the original at the centre.
        File[] saved = new File(App.getContext().getPhotoSaveRoot()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(png.sameAs(activity.getBitmap()));
        assertNotEquals(loaded.getPixel(80, 60), png.getPixel(80, 60));
    }

    @Test
    public void undoAndRedoStepThroughTheAppliedEdits() {
        click(R.id.btn_filter);
        click(R.id.filter_gray);
        click(R.id.apply);
        Bitmap gray = activity.getBitmap();
        click(R.id.btn_filter);
        click(R.id.filter_bright);
        click(R.id.apply);
        Bitmap bright = activity.getBitmap();
        // Gray makes red equal green at this pixel, and bright then raises red above the gray
        // value.
        assertEquals(Color.red(gray.getPixel(100, 50)), Color.green(gray.getPixel(100, 50)));
        assertTrue(Color.red(bright.getPixel(100, 50)) > Color.red(gray.getPixel(100, 50)));

        click(R.id.undo_btn);
        // Undo restores the earlier bitmap object itself and puts it on screen.
        assertSame(gray, activity.getBitmap());
        assertSame(gray, shown());
        click(R.id.undo_btn);
        assertSame(loaded, activity.getBitmap());
        // At the start of the history, undo is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.undo_btn).getVisibility());
        click(R.id.redo_btn);
        click(R.id.redo_btn);
        assertSame(bright, activity.getBitmap());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.redo_btn).getVisibility());

        // A new edit after an undo drops the undone step.
        click(R.id.undo_btn);
        click(R.id.btn_filter);
        click(R.id.filter_old);
        click(R.id.apply);
        // The new edit clears the redo step. Undo then returns to gray, not to the discarded
        // bright result.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.redo_btn).getVisibility());
        click(R.id.undo_btn);
        assertSame(gray, activity.getBitmap());
    }

    @Test
    public void backInAToolCancelsItAndLeavesTheImage() {
        click(R.id.btn_beauty);
        smear(activity.mainImage, 20, 20, 60, 20);
        // While mosaic is open, the preview already shows a bitmap other than the loaded one.
        assertNotSame(loaded, shown());
        activity.mosaicPanel.getView().findViewById(R.id.back_to_main).performClick();
        idle();
        assertEquals(0, activity.modeIndex);
        assertSame(loaded, activity.getBitmap());
        assertSame(loaded, shown());
        // Nothing was applied, so the editor reports it can exit without asking.
        assertTrue(activity.canExit());

        click(R.id.btn_filter);
        click(R.id.filter_gray);
        // Back inside a tool closes the tool and does not finish the activity.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.modeIndex);
        assertFalse(activity.isFinishing());
        assertSame(loaded, shown());
        assertTrue(activity.canExit());

        // A paint stroke left with back does not come back with the next applied stroke.
        click(R.id.btn_paint);
        smear(activity.findViewById(R.id.custom_paint_view), 20, 60, 60, 60);
        activity.onBackPressed();
        idle();
        click(R.id.btn_paint);
        smear(activity.findViewById(R.id.custom_paint_view), 100, 100, 140, 100);
        click(R.id.apply);
        waitFor(() -> activity.getBitmap() != loaded);
        click(R.id.save_btn);
        waitFor(activity::isFinishing);
        Bitmap png = BitmapFactory.decodeFile(new File(App.getContext().getPhotoSaveRoot()).listFiles()[0].getPath());
        // (40,60) lies on the abandoned stroke from x 20 to 60 and must be unchanged. (120,100)
        // lies on the applied stroke.
        assertEquals(loaded.getPixel(40, 60), png.getPixel(40, 60));
        assertNotEquals(loaded.getPixel(120, 100), png.getPixel(120, 100));
    }

    @Test
    public void applyWhileTheEditorIsClosingStillTakesTheStroke() {
        click(R.id.btn_paint);
        smear(activity.findViewById(R.id.custom_paint_view), 100, 100, 140, 100);
        // finish only marks the activity as finishing. The later apply must still land the stroke
        // and return to mode 0.
        activity.finish();
        click(R.id.apply);
        waitFor(() -> activity.getBitmap() != loaded);
        assertEquals(0, activity.modeIndex);
    }

    @Test
    public void backWithUnsavedEditsAsksFirst() {
        click(R.id.btn_filter);
        click(R.id.filter_gray);
        click(R.id.apply);
        // An applied edit makes back show a confirmation AlertDialog. Its positive button is what
        // finishes the activity.
        click(R.id.back_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithNothingEditedWritesNothing() {
        click(R.id.save_btn);
        // With no edits, save finishes and shows the success toast without writing any file.
        assertTrue(activity.isFinishing());
        assertEquals("保存成功！可在系统相册查看~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(App.getContext().getPhotoSaveRoot()).listFiles().length);
    }

    private Bitmap shown() {
        // Assumes the main image's drawable is a BitmapDrawable; any other drawable fails the
        // cast.
        return ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger stroke over the view between two points of the image. */
    private void smear(View view, float x1, float y1, float x2, float y2) {
        float[] points = {x1, y1, x2, y2};
        // Maps the image-space points in place through the main image's display matrix into view
        // pixels. The paint view receives these same coordinates, so its strokes land on the
        // intended pixels only while it lines up with the main image.
        activity.mainImage.getImageViewMatrix().mapPoints(points);
        long time = SystemClock.uptimeMillis();
        // Down, a single move straight to the end point, then up, 10 ms apart and sharing one down
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, points[2], points[3], 0));
        idle();
    }

    private static void idle() {
        // Advances the Robolectric main-looper clock by 100 ms, running every task due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 100 ms looper time plus 20 ms real sleep: about 4 s of real waiting
        // and 20 s of looper time. The sleep gives background threads a chance to post results. If
        // the condition still fails, the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of swallowing it.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
