/*
 * Drives the picker screen under Robolectric against the fake media store, which is seeded with
 * three images and two videos. Each test builds the screen from the intent the contract creates
 * for a parameter, taps cells by adapter position and reads the selection numbers drawn on them.
 * It then presses done and decodes the screen's result with the same contract, so both the intent
 * and the result format are covered. The helpers idle the main looper after each action so that
 * posted loading and click work has settled before anything is checked.
 */
package com.doris.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import media.picker.R;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    @Before
    public void setUp() {
        FakeMediaStore.install();
        // Both read-media permissions are granted before any screen is built, as if the user had
        // already allowed access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Images get a null duration and only the videos carry one: 5000 ms and 3,725,000 ms.
        // Those are 5 s and 3725 s, and the video test expects them as 00:05 and 1:02:05.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/a.jpg", 640, 480, null);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/b.jpg", 800, 600, null);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/c.png", 100, 100, null);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/v1.mp4", 1280, 720, 5000L);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/v2.mp4", 640, 360, 3_725_000L);
    }

    private static void insert(android.net.Uri uri, String path, int w, int h, Long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.WIDTH, w);
        values.put(MediaStore.MediaColumns.HEIGHT, h);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /**
     * The parameter reaches the screen through the contract's own intent, the way a caller's
     * launch sends it. Idling afterwards lets the media list fill before any cell is looked up.
     */
    private MediaPickerActivity open(MediaPickerParameter parameter) {
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class,
                new MediaPickerContract().createIntent(RuntimeEnvironment.getApplication(), parameter)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View cell(MediaPickerActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_media);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so only
        // laid-out positions can be used here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(MediaPickerActivity activity, int position) {
        cell(activity, position).findViewById(R.id.iv_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String number(MediaPickerActivity activity, int position) {
        TextView num = cell(activity, position).findViewById(R.id.tv_num);
        // A hidden number reads as an empty string, so an assertion on "" means the cell shows no
        // selection number.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private MediaPickerResult done(MediaPickerActivity activity) {
        activity.findViewById(R.id.picker_done).performClick();
        // Done must finish the screen before its result code and intent are read back.
        assertTrue(activity.isFinishing());
        return new MediaPickerContract().parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static ArrayList<String> paths(MediaPickerResult result) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel model : result.getData()) {
            paths.add(model.getPath());
        }
        return paths;
    }

    @Test
    public void picksImagesInOrderUpToMaxAndReturnsThemWithTheRequestCode() {
        // Worked trace with max 2: tap 1 becomes pick 1 and tap 0 becomes pick 2. A third tap is
        // refused with a toast and leaves its cell unnumbered. Dropping position 1 renumbers
        // position 0 to 1, and position 2 then fits as pick 2, so the result lists a.jpg before
        // c.png.
        MediaPickerActivity activity = open(new MediaPickerParameter().max(2).statusThemeDark().requestCode(0));
        RecyclerView recycler = activity.findViewById(R.id.recycler_media);
        // A count of three means only the image table is listed; the two video rows are left out.
        assertEquals(3, recycler.getAdapter().getItemCount());

        tap(activity, 1);
        tap(activity, 0);
        assertEquals("1", number(activity, 1));
        assertEquals("2", number(activity, 0));
        tap(activity, 2);
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals("", number(activity, 2));
        // Dropping the first pick renumbers the rest.
        tap(activity, 1);
        assertEquals("", number(activity, 1));
        assertEquals("1", number(activity, 0));
        tap(activity, 2);

        MediaPickerResult result = done(activity);
        assertTrue(result.isPicker());
        assertEquals(0, result.getRequestCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.png"), paths(result));
        assertEquals(640, result.getData().get(0).getWidth());
        assertEquals(480, result.getData().get(0).getHeight());
    }

    @Test
    public void videoPickerIsSingleChoiceWhenMaxIsOne() {
        // With no max given, tapping the second video moves the selection instead of adding to it.
        // Only position 1 is numbered, and the result holds one model.
        MediaPickerActivity activity = open(new MediaPickerParameter().video().requestCode(3));
        assertEquals("00:05", ((TextView) cell(activity, 0).findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("1:02:05", ((TextView) cell(activity, 1).findViewById(R.id.tv_duration)).getText().toString());

        tap(activity, 0);
        tap(activity, 1);
        assertEquals("", number(activity, 0));
        assertEquals("1", number(activity, 1));

        MediaPickerResult result = done(activity);
        assertTrue(result.isPicker());
        assertEquals(3, result.getRequestCode());
        assertEquals("/sdcard/DCIM/v2.mp4", result.getFirstPath());
        // The model type reads 2 for a video, while the image models built in these tests use 1.
        assertEquals(2, result.getData().get(0).getType());
        assertEquals(1, result.getData().size());
    }

    @Test
    public void pickerDataStartsSelected() {
        ArrayList<MediaModel> before = new ArrayList<>();
        // The preselected model matches a store row by its path. Position 1 is b.jpg, so it shows
        // as pick 1, and the next tap becomes pick 2.
        before.add(new MediaModel("/sdcard/DCIM/b.jpg", 800, 600, 1, 0));
        MediaPickerActivity activity = open(new MediaPickerParameter().max(50).pickerData(before));
        assertEquals("1", number(activity, 1));
        tap(activity, 2);
        assertEquals("2", number(activity, 2));
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"), paths(done(activity)));
    }

    @Test
    public void backAndAnEmptyDoneReturnNoPick() {
        // Back after a tap still yields a result that is not a pick but keeps request code 1.
        MediaPickerActivity activity = open(new MediaPickerParameter().max(50).requestCode(1));
        tap(activity, 0);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        MediaPickerResult result = new MediaPickerContract().parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertFalse(result.isPicker());
        assertEquals(1, result.getRequestCode());

        // Done with nothing selected also finishes the screen, yet returns no pick.
        assertFalse(done(open(new MediaPickerParameter().requestCode(2))).isPicker());
    }
}
