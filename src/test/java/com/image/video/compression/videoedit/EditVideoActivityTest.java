/*
 * Drives the video editor under Robolectric with a VIP user saved in the session and a fake clip.
 * setUp writes 200 KB of patterned bytes as clip.mp4, registers its duration, size and one frame
 * per second with the metadata and player shadows, and launches the editor through its Launcher
 * from a host activity. Tests open the sticker, text, graffiti and filter panels by id and answer
 * the editor's dialogs by their visible text. They then check exports through the video and image
 * folders, the toast, the result code and media-scanner paths. Playback, volume and the frame
 * strip are checked against the shadow player and AudioManager.
 */
package com.image.video.compression.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.activity.EditVideoActivity;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.settings.AdConfig;
import com.image.video.compression.view.MyHorizontalScrollView;
import com.marvhong.videoeffect.stickers.StickerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The video editor as home entry 3 opens it, on a 10 s 640x360 clip the host's media shadows describe. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    /**
     * Source clip. Exported files are asserted to be byte-for-byte equal to it.
     */
    private File video;
    private EditVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Ads off and a VIP user saved before the editor is built. tearDown resets both.
        AdConfig.adsDisabled = true;
        User user = new User();
        user.setUsername("tester");
        user.setIsVip(1);
        UserSession.getInstance().saveUser(user);

        video = new File(App.getContext().getCacheDir(), "clip.mp4");
        byte[] bytes = new byte[200_000];
        // The byte cast wraps, giving a varied pattern. For example, i = 9 gives 279, which
        // becomes 23, so comparing copies is meaningful.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(video.toPath(), bytes);
        // Shadow data is keyed by this path, so the editor must open the clip by the same path to
        // see it.
        DataSource source = DataSource.toDataSource(video.getPath());
        // Duration is in milliseconds (10 s). Width and height give a 640x360 frame.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Frames at 1 to 9 s, with times in microseconds. There is none at 0 or 10 s, which is why
        // the strip below expects 9 thumbnails.
        for (int s = 1; s < 10; s++) {
            ShadowMediaMetadataRetriever.addFrame(source, s * 1_000_000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        // 10000 ms duration with no preparation delay in the shadow player.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditVideoActivity.Launcher.launch(home, video.getPath());
        // Taken from the host's shadow, so the editor gets exactly the extras the Launcher sets.
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        AdConfig.adsDisabled = false;
        // Clears the saved VIP user so it cannot carry over into another test.
        UserSession.getInstance().logout();
    }

    @Test
    public void exportWithNothingChangedShowsTheTip() {
        click(R.id.qib_save);
        // Unchanged video: export shows the tip in a dialog, stays open and writes nothing to the
        // video folder.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("未修改视频，无需导出"));
        assertFalse(activity.isFinishing());
        assertEquals(0, new File(App.getContext().getVideoDir()).list().length);
    }

    @Test
    public void stickerTextAndGraffitiAreExportedToANewVideo() throws Exception {
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        click(R.id.qtv_sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_sticker).getVisibility());
        // Sticker at position 3. Done then hides the sticker panel.
        clickItem(R.id.recycler_sticker, 3);
        click(R.id.qib_sticker_done);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_sticker).getVisibility());

        click(R.id.qtv_text);
        click(R.id.qib_add_text);
        // The input dialog uses the platform ids: android.R.id.edit for the text and button1 for
        // the positive button.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.edit)).setText("你好");
        input.findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(input.isShowing());
        assertFalse(stickers.isEmpty());

        // Graffiti asks first whether the stickers are applied: they become the mask.
        click(R.id.qtv_graffiti);
        answer("是否应用当前修改", "应用");
        assertTrue(stickers.isEmpty());
        // A background on v_mask shows the applied stickers were turned into the mask.
        assertTrue(activity.findViewById(R.id.v_mask).getBackground() != null);
        View graffiti = activity.findViewById(R.id.graffiti_view);
        assertEquals(View.VISIBLE, graffiti.getVisibility());
        // Unlike the image editor's strokes, these coordinates are raw view pixels with no
        // mapping.
        stroke(graffiti, 10, 10, 120, 80);

        click(R.id.qib_save);
        // Export with a graffiti stroke pending asks first whether to apply it.
        answer("是否应用当前涂鸦", "应用");
        waitFor(activity::isFinishing);
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] out = new File(App.getContext().getVideoDir()).listFiles();
        assertEquals(1, out.length);
        // The output equals the source bytes. Exactly one overlay image is written, and the media
        // scanner is given the output path.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(out[0].toPath()));
        File[] overlays = new File(App.getContext().getImageDir()).listFiles();
        assertEquals(1, overlays.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getPath()));
    }

    @Test
    public void discardedStickerAndGraffitiLeaveNothingToExport() {
        click(R.id.qtv_sticker);
        clickItem(R.id.recycler_sticker, 0);
        click(R.id.qtv_graffiti);
        answer("是否应用当前修改", "不应用");
        // Declining clears the stickers instead of turning them into a mask.
        assertTrue(((StickerView) activity.findViewById(R.id.sticker_view)).isEmpty());
        stroke(activity.findViewById(R.id.graffiti_view), 10, 10, 60, 60);

        click(R.id.qib_save);
        answer("是否应用当前涂鸦", "不应用");
        // Declining the graffiti hides its view and leaves no mask, so export treats the video as
        // unchanged.
        assertEquals(View.GONE, activity.findViewById(R.id.graffiti_view).getVisibility());
        assertEquals(null, activity.findViewById(R.id.v_mask).getBackground());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("未修改视频，无需导出"));
    }

    @Test
    public void filterExportRunsThroughTheComposer() throws Exception {
        click(R.id.qtv_filter);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // 14 filters are listed, and position 2 is chosen.
        assertEquals(14, filters.getAdapter().getItemCount());
        clickItem(R.id.recycler_filter, 2);
        click(R.id.qib_filter_done);

        click(R.id.qib_save);
        waitFor(activity::isFinishing);
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        // The composer's output, then the copy exported from it.
        File[] out = new File(App.getContext().getVideoDir()).listFiles();
        // Two files, both identical to the source bytes.
        assertEquals(2, out.length);
        for (File file : out) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void backSlidesDownTheOpenFilterPanel() {
        click(R.id.qtv_filter);
        // Back with the filter panel open only slides the panel away.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_filter).getVisibility());
    }

    @Test
    public void playPauseVolumeAndTheFrameStripSeek() {
        NiceVideoFilterPlayer player = activity.findViewById(R.id.video_filter_player);
        ImageView play = activity.findViewById(R.id.qib_play);
        View preview = activity.findViewById(R.id.fl_beautify);
        // The preview keeps the clip's 640:360 ratio, about 1.778, within 0.02.
        assertEquals(640f / 360, (float) preview.getWidth() / preview.getHeight(), 0.02f);
        assertTrue(player.isPlaying());
        // The editor starts playing, so the button shows the pause icon.
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(R.id.qib_play);
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The host starts muted: voice then restores half the maximum.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Integer half of the maximum: a maximum of 15 gives 7.
        int half = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        click(R.id.qtv_voice);
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.qtv_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.qtv_voice);
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // One thumbnail a second, 50dp each: dragging as far as the strip goes and letting go
        // seeks to 9 s, the last thumbnail's second.
        LinearLayout strip = activity.findViewById(R.id.ll_beautify_frame);
        // Thumbnails arrive later, so the test waits for all 9, labelled from 00:01.
        waitFor(() -> strip.getChildCount() == 9);
        assertEquals("00:01", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        MyHorizontalScrollView scroll = activity.findViewById(R.id.hsv_beautify);
        idle();
        // Twenty thumbnail widths is past the end of a 9-item strip. HorizontalScrollView clamps
        // scrollTo, so this scrolls to the far end.
        scroll.scrollTo(QMUIDisplayHelper.dp2px(activity, 50) * 20, 0);
        long now = SystemClock.uptimeMillis();
        // Sent straight to onTouchEvent. Letting go is what triggers the seek.
        scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Seek lands on 9000 ms, and the time label reads position over duration.
        assertEquals(9000, player.getCurrentPosition());
        assertEquals("00:09/00:10", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        click(R.id.qib_play);
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    private static void idle() {
        // Advances the main looper by 300 ms, running the tasks due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Needs the item already bound. An unbound position returns null and fails here.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Checks the latest dialog asks the question and clicks the named answer. */
    private void answer(String question, String action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(question));
        View button = find(dialog.getWindow().getDecorView(), action);
        while (!button.isClickable()) button = (View) button.getParent();
        button.performClick();
        idle();
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Sends down, one move and up 10 ms apart. Unlike click, it does not idle afterwards.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void waitFor(BooleanSupplier condition) {
        // 300 rounds of 20 ms looper time and 20 ms real sleep, about 6 s of each, before the
        // final assert.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View find(View view, String text) {
        // Depth-first, returning the first TextView in child order whose text matches exactly.
        // contentEquals compares characters, so styled text still matches. Returns null if nothing
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(Dialog dialog) {
        // Joins the texts of all TextViews in the dialog, one per line, so contains can look for a
        // question in any of them.
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Pre-order: a view's own text comes before its children's.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
