/*
 * Checks the app's first two screens under Robolectric. On the start screen, agreeing to the
 * privacy dialog opens the launcher and is remembered, while declining closes the app and asks
 * again on the next launch. On the home list, each of four entries opens the media picker with its
 * position as request code, and the returned pick is handed on to a compress or edit tool. Other
 * checks cover a logged-out user being sent to login for video compression, and the top-bar title
 * and key buttons of several screens drawing with at least 3:1 contrast. tearDown resets the
 * static ad flag and the shared user session so that no test leaks state into the next.
 */
package com.image.video.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.FakeMediaStore;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.activity.CompressImageActivity;
import com.image.video.compression.activity.CompressVideoActivity;
import com.image.video.compression.activity.EditImageActivity;
import com.image.video.compression.activity.EditVideoActivity;
import com.image.video.compression.activity.LauncherActivity;
import com.image.video.compression.activity.MainActivity;
import com.image.video.compression.activity.SettingActivity;
import com.image.video.compression.activity.StartActivity;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;
import com.image.video.compression.settings.AdConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** The start screen's privacy dialog and the home screen's four entries. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @After
    public void tearDown() {
        // adsDisabled is a static field, so without this reset a value set by one test would carry
        // over to the next test in the same run.
        AdConfig.adsDisabled = false;
        UserSession.getInstance().logout();
    }

    /**
     * Idling first lets a dialog posted during setup appear. The method returns the dialog only
     * when it is an AlertDialog that is still showing, and null otherwise.
     */
    private static AlertDialog privacyDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void privacyDialogShowsOnceAndAgreeingOpensTheLauncher() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The positive button agrees: it starts the launcher activity and finishes the start
        // screen.
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Clearing Robolectric's dialog record ensures that any dialog found next comes from the
        // second launch, not the first.
        ShadowDialog.reset();
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The agreement was kept, so the second launch skips the dialog and starts the launcher
        // directly.
        assertNull(privacyDialog());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Declining finishes the screen and starts nothing. Since no agreement is stored, the next
        // launch shows the dialog again.
        privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        ShadowDialog.reset();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(privacyDialog() != null);
    }

    @Test
    public void homeEntriesOpenThePickerAndEachPickReachesItsTool() {
        FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/photo.jpg");
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/clip.mp4");
        // Ads are off and a logged-in VIP user is saved, so every entry goes straight to the
        // picker. The next test shows a logged-out user being sent to login instead.
        AdConfig.adsDisabled = true;
        User vip = new User();
        vip.setUsername("vipuser");
        vip.setIsVip(1);
        UserSession.getInstance().saveUser(vip);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entries 0 to 3 map to these tools in order; even positions pick the photo and odd
        // positions pick the clip.
        Class<?>[] tools = {CompressImageActivity.class, CompressVideoActivity.class, EditImageActivity.class, EditVideoActivity.class};
        for (int position = 0; position < 4; position++) {
            Intent picker = clickEntry(main, position);
            assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
            // The picker parameter travels in the intent as a parcelable under its KEY, and its
            // request code equals the entry position.
            assertEquals(position, ((MediaPickerParameter) picker.getParcelableExtra(MediaPickerParameter.KEY)).getRequestCode());
            MediaPickerActivity screen = Robolectric.buildActivity(MediaPickerActivity.class, picker).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView media = screen.findViewById(R.id.recycler_media);
            // Each picker lists exactly one item, so each entry asks the store for a single media
            // kind.
            assertEquals(1, media.getAdapter().getItemCount());
            media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_media).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.picker_done).performClick();
            // The picker's result is delivered to the home screen by hand, because these
            // activities are built separately and nothing routes the result between them.
            shadowOf(main).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            Intent tool = shadowOf(main).getNextStartedActivity();
            assertEquals(tools[position].getName(), tool.getComponent().getClassName());
            // The tools read the path from different extras. Position 2 reads a string under
            // file_path, position 3 a string under Media, and positions 0 and 1 read the first
            // model of a parcelable list under Media.
            String path = position == 2 ? tool.getStringExtra("file_path") : position == 3 ? tool.getStringExtra("Media")
                    : tool.<MediaModel>getParcelableArrayListExtra("Media").get(0).getPath();
            assertEquals(position % 2 == 0 ? "/sdcard/DCIM/photo.jpg" : "/sdcard/DCIM/clip.mp4", path);
        }

        // A cancelled result with an empty intent must start no tool.
        Intent picker = clickEntry(main, 2);
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The top bar's right image is the way into settings.
        main.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoCompressionAsksALoggedOutUserToLogInWithAdsOff() {
        AdConfig.adsDisabled = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerMain);
        // Idling lays out the list so that its view holders exist before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is video compression in the order above. The user is logged out here, so
        // login opens and the home screen stays open.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginMiddleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensShowTheirTitleBackArrowAndButtons() {
        // A plain logged-in user without the VIP flag is saved before the screens are built.
        User user = new User();
        user.setUsername("tester");
        UserSession.getInstance().saveUser(user);
        int back = com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back;
        assertStandOut(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.top_bar_right_image);
        assertStandOut(Robolectric.buildActivity(SettingActivity.class).setup().get(), back);
        assertStandOut(Robolectric.buildActivity(VipActivity.class).setup().get(), back, R.id.topbar_right_btn);
        // A black page color makes the picker's title, back arrow and done button be checked
        // against a dark page.
        Intent picker = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class)
                .putExtra(MediaPickerParameter.KEY, new MediaPickerParameter().pageColor(Color.BLACK));
        assertStandOut(Robolectric.buildActivity(MediaPickerActivity.class, picker).setup().get(), back, R.id.picker_done);
        ArrayList<MediaModel> media = new ArrayList<>();
        media.add(new MediaModel("/sdcard/a.png", 0, 0, 1, 0));
        // A bare Activity acts as the caller, and its started intents are used to build the two
        // compress screens.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CompressImageActivity.LAUNCHER.start(home, media);
        assertStandOut(Robolectric.buildActivity(CompressImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(), R.id.startButton);
        CompressVideoActivity.Companion.start(home, media);
        assertStandOut(Robolectric.buildActivity(CompressVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(), R.id.ib_video_compression);
    }

    /**
     * The top bar's title and the given buttons, drawn on the window, each hold pixels of 3:1 contrast or more against
     * what the window shows at the left edge of their row (the bar, or the page).
     */
    private static void assertStandOut(Activity activity, int... buttons) {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // Drawing the whole decor view into an ARGB bitmap captures the pixels as the window shows
        // them, and every view is then measured against this one bitmap.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        List<View> views = new ArrayList<>();
        views.add(((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTitleView());
        for (int id : buttons) {
            views.add(activity.findViewById(id));
        }
        for (View view : views) {
            Rect area = new Rect(0, 0, view.getWidth(), view.getHeight());
            // The view-local rectangle is shifted into decor coordinates, so its x and y index the
            // bitmap directly.
            window.offsetDescendantRectToMyCoords(view, area);
            double best = 0;
            for (int x = area.left; x < area.right; x++) {
                for (int y = area.top; y < area.bottom; y++) {
                    // The reference is the pixel at x 1 on the view's centre row, which is the bar
                    // or page behind it. Any single pixel reaching 3:1 passes, so thin glyph
                    // strokes count. For example, white on black scores 21, while a button drawn
                    // in the bar's own colour scores 1.
                    best = Math.max(best, ColorUtils.calculateContrast(drawn.getPixel(x, y), drawn.getPixel(1, area.centerY())));
                }
            }
            // The message names the screen and the view, so a failure shows which one lacks
            // contrast.
            assertTrue(activity.getClass().getSimpleName() + " " + view, best >= 3);
        }
    }

    private static void addMedia(Uri uri, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.WIDTH, 64);
        values.put(MediaStore.MediaColumns.HEIGHT, 48);
        // Image rows get a duration too; the fake store keeps whatever values it is given.
        values.put(MediaStore.Video.VideoColumns.DURATION, 3000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private static Intent clickEntry(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerMain);
        // Scrolling first brings the entry into layout; otherwise its holder would be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent the click started, consuming it from the shadow's queue so that the
        // next click is read fresh.
        return shadowOf(main).getNextStartedActivity();
    }
}
