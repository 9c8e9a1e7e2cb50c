/*
 * Each pass idles the main looper for 50 ms of virtual time. In a pass, a showing AlertDialog has
 * its texts printed and is answered, and an activity the current screen started is built and
 * becomes the new current screen. The run stops after 600 passes or once 8 s of looper time pass
 * without a dialog or a new screen. The last screen's class and its visible content are printed at
 * the end.
 */
package com.image.video.compression;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as a launcher would (README): the manifest's MAIN/LAUNCHER activity under
 * Robolectric, answers the privacy dialog (-Danswer=agree|decline) and follows the screens the app
 * opens, then prints the screen it reaches. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the manifest through the package manager instead
        // of being named directly.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity current = start(Class.forName(info.activityInfo.name), launch);
        // Any value other than decline, including an unset property, means agree.
        boolean agree = !"decline".equals(System.getProperty("answer"));
        long quiet = 0;
        // quiet counts looper time since the last dialog or new screen, and either one resets it
        // to 0. The loop ends 8 s after things settle, or after at most 600 passes, which is 30 s
        // of looper time.
        for (int step = 0; step < 600 && quiet < 8000; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep lets threads outside the main looper run between passes.
            Thread.sleep(10);
            quiet += 50;
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
                System.out.println("answer: " + (agree ? "agree" : "decline"));
                ((AlertDialog) dialog).getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                quiet = 0;
            }
            // getNextStartedActivity consumes the intent, so each started screen is followed only
            // once. Only starts made by the current screen are seen.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                // The next screen is built from the intent that was actually started, so its
                // extras arrive intact.
                current = start(Class.forName(next.getComponent().getClassName()), next);
                quiet = 0;
            }
        }
        // A last screen that is finishing means the app closed itself, for example after a
        // declined dialog.
        System.out.println("screen: " + current.getClass().getName() + (current.isFinishing() ? " (finished: the app closed)" : ""));
        if (!current.isFinishing()) {
            System.out.println(texts(current.getWindow().getDecorView(), new StringBuilder()));
        }
    }

    private static Activity start(Class<?> type, Intent intent) {
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** The visible texts, images and list sizes of a view tree, one per line. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return out;
        }
        // An id is turned into a name only when it is set and its top byte is nonzero. View.NO_ID
        // and generated ids are not resources and would make getResourceEntryName throw.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  text ").append(id).append(": ").append(((TextView) view).getText());
        } else if (view instanceof QMUIQQFaceView) {
            // A QMUIQQFaceView title is printed through its own getText.
            out.append("\n  title: ").append(((QMUIQQFaceView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("\n  image ").append(id);
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append("\n  list ").append(id).append(": ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" entries");
        }
        // Children are visited even after their parent matched; hidden subtrees were already cut
        // off by the isShown check above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
