/*
 * Binds LauncherActivity's splash container field to the view with id splash_container, throwing
 * if it is missing or not a FrameLayout, and clears both that field and its own target reference
 * on unbind.
 */
package com.image.video.compression.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.image.video.compression.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity activity, View view) {
        this.target = activity;
        activity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.mSplashContainer = null;
        target = null;
    }
}
