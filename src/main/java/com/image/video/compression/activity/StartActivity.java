/*
 * Entry screen that asks PrivacyDialog whether to show the privacy prompt, then either waits for
 * the user's choice or moves straight on to LauncherActivity. Both dialog buttons and the direct
 * path finish this activity.
 */
package com.image.video.compression.activity;

import com.image.video.compression.R;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // Go straight to the launcher when the privacy dialog is not shown
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                // Declining finishes this screen without opening the launcher.
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                // Accepting opens the launcher and then finishes, so back does not return here.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            this.finish();
        }

    }
}
